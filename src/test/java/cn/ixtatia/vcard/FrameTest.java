package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.view.BaseActivity;
import cn.ixtatia.vcard.view.PullToRefreshListView;
import cn.ixtatia.vcard.view.VcardPagingListActivity;
import cn.ixtatia.vcard.view.main.BottomNaviActivity01;
import cn.ixtatia.vcard.view.main.BottomNaviActivity03;
import cn.ixtatia.vcard.view.vcard.BottomNavClickListener;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
	Backend backend;
	Application app;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start();
		app = RuntimeEnvironment.getApplication();
		session(app);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** A member from the backend's init and the city chosen as city selection saves it. */
	static void session(Application app) throws Exception {
		UserSession.setMid(null);
		UserSession.setSessionId(null);
		UserSession.setMobile(null);
		UserSession.setCityId(null);
		UserSession.getCacheMap().clear();
		UserSession.getExtraMap().clear();
		UserSession.clearOrders();
		BottomNavClickListener.resetSelectedId();
		final ActionResult[] done = new ActionResult[1];
		ActionManager.getInstance(app);
		ActionManager.init(null, new ResponseListener() {
			public void onResult(ActionResult r) {
				done[0] = r;
			}
		});
		waitFor(() -> done[0] != null);
		assertEquals(200, done[0].getCode());
		UserSession.setCityId("21");
		CachePrefs.getInstance(app);
		CachePrefs.putValue("city_id", "21");
	}

	/** Idles the main looper until the condition holds (requests run on their own threads). */
	static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 200 && !c.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.call());
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static int drawableRes(View v) {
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
		BaseActivity home = open(BottomNaviActivity01.class, new Intent());
		assertEquals(R.drawable.btn_bottom_1_p, drawableRes(home.findViewById(R.id.btn_bottom_1)));
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			Activity tab = open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
			assertEquals("cn.ixtatia.vcard.view.main.BottomNaviActivity0" + (i + 2), tab.getClass().getName());
			assertNotNull(tab.findViewById(ownView[i]));
			assertEquals(pressed[i], drawableRes(tab.findViewById(buttons[i])));
		}
	}

	@Test
	public void listPageShowsRowsOfFirstReply() throws Exception {
		Intent i = new Intent().putExtra("method", "getMalls");
		BottomNaviActivity03 malls = loaded(open(BottomNaviActivity03.class, i));
		assertEquals(2, malls.items.size());
		assertEquals(2, malls.getListView().getAdapter().getCount() - malls.getListView().getFooterViewsCount());
	}

	@Test
	public void pullingUpLoadsNextPagesUntilLast() throws Exception {
		final BottomNaviActivity01 home = loaded(open(BottomNaviActivity01.class, new Intent()));
		PullToRefreshListView list = (PullToRefreshListView) home.getListView();
		Field listener = PullToRefreshListView.class.getDeclaredField("refreshListener");
		Field last = PullToRefreshListView.class.getDeclaredField("lastPage");
		listener.setAccessible(true);
		last.setAccessible(true);
		int pages = 1;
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
		home.onRefresh();
		waitFor(() -> home.items.size() > first);
		home.findViewById(R.id.refresh).performClick();
		waitFor(() -> home.items.size() == first);
		assertEquals(1, home.getPageNo());
	}

	@Test
	public void refusedListShowsMessageAndEndsLoading() throws Exception {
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
		malls.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BottomNaviActivity01.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(malls.isFinishing());
	}
}
