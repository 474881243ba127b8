/*
 * Each test starts from a fresh member made by the backend's init, with city 21 chosen, and opens
 * the bottom-navigation screens directly with Robolectric. The tab test clicks each bottom button
 * on the first screen and checks the screen it starts and that button's pressed drawable. The
 * paging tests drive the home list through PullToRefreshListView's private refresh listener and
 * the refresh button, and waitFor polls until the list's items change. Failure and back-key
 * handling are checked on the malls tab.
 */
package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.view.BaseActivity;
import cn.ixtatia.vcard.view.PullToRefreshListView;
import cn.ixtatia.vcard.view.VcardPagingListActivity;
import cn.ixtatia.vcard.view.main.BottomNaviActivity01;
import cn.ixtatia.vcard.view.main.BottomNaviActivity03;
import cn.ixtatia.vcard.view.vcard.BottomNavClickListener;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FrameTest extends AppTestSupport {
	@Before
	public void setUp() throws Exception {
		session(app);
	}

	/** A member from the backend's init and the city chosen as city selection saves it. */
	static void session(Application app) throws Exception {
		// Clears the session, the homepage and malls caches and the selected bottom button left
		// from an earlier test.
		resetSession();
		UserSession.getHomepageCache().clear();
		UserSession.getMallsCache().clear();
		BottomNavClickListener.resetSelectedId();
		ActionManager.getInstance(app);
		// init with null params; its reply must be 200 before the city is set.
		assertEquals(200, reply(l -> ActionManager.init(null, l)).getCode());
		UserSession.setCityId("21");
		CachePrefs.getInstance(app);
		CachePrefs.putValue("city_id", "21");
	}

	static int drawableRes(View v) {
		// The drawable resource the view's background was created from, compared with the
		// pressed-state drawables.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Waits for the page's first reply to be shown. */
	static <T extends VcardPagingListActivity> T loaded(final T a) throws Exception {
		waitFor(() -> !a.items.isEmpty() && a.findViewById(R.id.loading).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void eachTabOpensFromItsButtonPressed() throws Exception {
		int[] buttons = { R.id.btn_bottom_2, R.id.btn_bottom_3, R.id.btn_bottom_4, R.id.btn_bottom_5 };
		int[] pressed = { R.drawable.btn_bottom_2_p, R.drawable.btn_bottom_3_p, R.drawable.btn_bottom_4_p,
				R.drawable.btn_bottom_5_p };
		int[] ownView = { R.id.btn_class, R.id.vcard_empty, R.id.layout_tip, R.id.vcard_list };
		// No stored position, so the near tab keeps the title it was opened with.
		VcardLocation.getInstance().clear();
		BaseActivity home = open(BottomNaviActivity01.class, new Intent());
		assertEquals(R.drawable.btn_bottom_1_p, drawableRes(home.findViewById(R.id.btn_bottom_1)));
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			// Each button click only records an Intent; the tab is built from the class it names.
			Activity tab = open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
			// Buttons 2 to 5 open BottomNaviActivity02 to 05, so i = 0 expects 02.
			assertEquals("cn.ixtatia.vcard.view.main.BottomNaviActivity0" + (i + 2), tab.getClass().getName());
			assertNotNull(tab.findViewById(ownView[i]));
			assertEquals(pressed[i], drawableRes(tab.findViewById(buttons[i])));
			if (i == 0) {
				// no position yet: the title is the one the tab was opened with
				assertEquals(app.getString(R.string.str_title_near), ((TextView) tab.findViewById(R.id.title)).getText().toString());
			}
		}
	}

	@Test
	public void listPageShowsRowsOfFirstReply() throws Exception {
		Intent i = new Intent().putExtra("method", "getMalls");
		BottomNaviActivity03 malls = loaded(open(BottomNaviActivity03.class, i));
		assertEquals(2, malls.items.size());
		// Adapter count less footers: the 2 items are the 2 rows, with no header views added.
		assertEquals(2, malls.getListView().getAdapter().getCount() - malls.getListView().getFooterViewsCount());
	}

	@Test
	public void pullingUpLoadsNextPagesUntilLast() throws Exception {
		final BottomNaviActivity01 home = loaded(open(BottomNaviActivity01.class, new Intent()));
		PullToRefreshListView list = (PullToRefreshListView) home.getListView();
		// Private fields read by reflection: the listener that pulling up calls, and the flag the
		// loop ends on.
		Field listener = PullToRefreshListView.class.getDeclaredField("refreshListener");
		Field last = PullToRefreshListView.class.getDeclaredField("lastPage");
		listener.setAccessible(true);
		last.setAccessible(true);
		int pages = 1;
		// Each pass requests the next page and waits for items to grow; pages counts from 1, so it
		// must end equal to getPageNo().
		while (!last.getBoolean(list)) {
			final int before = home.items.size();
			((PullToRefreshListView.OnRefreshListener) listener.get(list)).onRefresh();
			waitFor(() -> home.items.size() > before);
			pages++;
		}
		assertEquals(pages, home.getPageNo());
		assertTrue(pages > 1);
	}

	@Test
	public void refreshReloadsFirstPage() throws Exception {
		final BottomNaviActivity01 home = loaded(open(BottomNaviActivity01.class, new Intent()));
		final int first = home.items.size();
		// onRefresh adds the next page; the refresh button then loads page 1 again, leaving the
		// first page's count.
		home.onRefresh();
		waitFor(() -> home.items.size() > first);
		home.findViewById(R.id.refresh).performClick();
		waitFor(() -> home.items.size() == first);
		assertEquals(1, home.getPageNo());
	}

	@Test
	public void refusedListShowsMessageAndEndsLoading() throws Exception {
		// Stopped before the screen opens, so its first request fails.
		backend.stop();
		final BottomNaviActivity03 malls = open(BottomNaviActivity03.class, new Intent().putExtra("method", "getMalls"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(View.GONE, malls.findViewById(R.id.loading).getVisibility());
		assertTrue(malls.items.isEmpty());
	}

	@Test
	public void backFromTab3LandsOnTab1() throws Exception {
		BottomNaviActivity03 malls = open(BottomNaviActivity03.class, new Intent().putExtra("method", "getMalls"));
		// Back on tab 3 starts tab 1 and finishes tab 3.
		malls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BottomNaviActivity01.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(malls.isFinishing());
	}
}
