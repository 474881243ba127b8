/*
 * Robolectric tests of the home tab, BottomNaviActivity01, opened with a session already in place.
 * Each test builds a fresh `home` in setUp and works its views: the list rows, the mall gallery,
 * the news ticker, the collections button and the register banner. Most tests then check the
 * Intent the screen started, which started() takes from Robolectric's queue of started activities.
 * Some also open the next screen from that Intent to check what it shows.
 */
package cn.ixtatia.vcard;

import static cn.ixtatia.vcard.FrameTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.ixtatia.vcard.util.ImageLoader;
import cn.ixtatia.vcard.view.CoverFlow;
import cn.ixtatia.vcard.view.main.BottomNaviActivity01;
import cn.ixtatia.vcard.view.register.AccountActivity;
import cn.ixtatia.vcard.view.vcard.ActivityDetail;
import cn.ixtatia.vcard.view.vcard.AdsNewsDetail;
import cn.ixtatia.vcard.view.vcard.VcardListActivity;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestSupport {
	/**
	 * Expected both as the ticker's first view and as the news detail's title, so two tests share
	 * it.
	 */
	static final String NEWS = "环球港周末音乐节";
	BottomNaviActivity01 home;

	@Before
	public void setUp() throws Exception {
		// The session is put in place before the activity is built, so the screen starts with it.
		FrameTest.session(app);
		home = loaded(open(BottomNaviActivity01.class, new Intent()));
	}

	Intent started() {
		// getNextStartedActivity removes the Intent it returns, so each call gives the next one
		// and returns null once the queue is empty; a test that expects one start calls this once.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void showsCityRowsAndTicker() throws Exception {
		assertEquals("上海", ((TextView) home.findViewById(R.id.title)).getText().toString());
		// The adapter also counts the list's footer views, so subtracting them leaves one row per
		// item. With 5 items and 1 footer the adapter reports 6, and 6 - 1 = 5.
		assertEquals(home.items.size(), home.getListView().getAdapter().getCount() - home.getListView().getFooterViewsCount());
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.flipper);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		assertEquals(NEWS, ((TextView) flipper.getChildAt(0)).getText().toString());
		// a row's picture loads over whatever its view showed, a colour too
		final ImageView pic = new ImageView(home);
		pic.setImageDrawable(new ColorDrawable(Color.GRAY));
		ImageLoader.getInstance().displayImage(backend.base() + "/img/colour.png", pic);
		// The grey ColorDrawable set first makes the wait prove that the loader replaced the
		// view's drawable. The backend draws every /img/ picture 120 wide, so a bitmap width of
		// 120 shows that the fetched image arrived.
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 120);
	}

	@Test
	public void rowOpensItsOnClickScreen() {
		tapShown(home.getListView(), 1);
		Intent i = started();
		assertEquals(ActivityDetail.class.getName(), i.getComponent().getClassName());
		// The started screen receives the row's on_click value as its "method" extra.
		assertEquals(((HashMap) home.items.get(1)).get("on_click"), i.getStringExtra("method"));
	}

	@Test
	public void adGalleryShowsCityMallsAndOpensOne() throws Exception {
		// The backend puts page 1's head rows, here the image gallery, ahead of the other rows, so
		// item 0 is expected to be the gallery row.
		assertEquals("item_images", ((HashMap) home.items.get(0)).get("item_type"));
		ListView list = home.getListView();
		// getView with a null convertView inflates a new row, so the gallery inside it is bound to
		// item 0's ads.
		CoverFlow gallery = (CoverFlow) list.getAdapter().getView(0, null, list).findViewById(R.id.gallery);
		// The backend's homepage adds one ad per mall of the city, so 2 ads means 2 malls in that
		// city.
		assertEquals(2, gallery.getAdapter().getCount());
		// Clicking position 1 picks the second ad, whose on_click opens that mall's list screen.
		gallery.performItemClick(null, 1, 1);
		final VcardListActivity mall = open(VcardListActivity.class, started());
		waitFor(() -> mall.items.size() > 0);
		assertEquals("正大广场", ((TextView) mall.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void categoryRowExpandsAndItsBrandOpens() throws Exception {
		// Category rows follow the news and activity rows in the backend's reply, and a page holds
		// 5 rows, so a category row may only arrive on a later page. Each pass refreshes and waits
		// until the item count grows. The loop ends once the items' text contains item_category.
		while (!home.items.toString().contains("item_category")) {
			final int before = home.items.size();
			home.onRefresh();
			waitFor(() -> home.items.size() > before);
		}
		int pos = 0;
		// Finds the first category row; the loop above ensures there is one.
		while (!"item_category".equals(((HashMap) home.items.get(pos)).get("item_type"))) {
			pos++;
		}
		ListView list = home.getListView();
		ViewGroup row = (ViewGroup) list.getAdapter().getView(pos, null, list);
		View children = row.findViewById(R.id.list_item);
		// The row's brand children start hidden, and tapping the row's image shows them.
		assertEquals(View.GONE, children.getVisibility());
		row.findViewById(R.id.image).performClick();
		assertEquals(View.VISIBLE, children.getVisibility());
		((ViewGroup) children).getChildAt(0).performClick();
		// Brand rows open getActivities, which lists that brand's offers.
		assertEquals("getActivities", started().getStringExtra("method"));
	}

	@Test
	public void tickerOpensNewsDetail() {
		home.findViewById(R.id.flipper).performClick();
		AdsNewsDetail news = open(AdsNewsDetail.class, started());
		assertEquals(NEWS, ((TextView) news.findViewById(R.id.newsTitle)).getText().toString());
		assertTrue(((TextView) news.findViewById(R.id.content)).getText().length() > 0);
	}

	@Test
	public void collectionsButtonOpensCollections() {
		home.findViewById(R.id.btn_collect).performClick();
		Intent i = started();
		assertEquals(VcardListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("getCollects", i.getStringExtra("method"));
	}

	@Test
	public void bannerHidesOnceUsedAndShortcutAskedOnce() {
		View tip = home.findViewById(R.id.tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		home.findViewById(R.id.btn_tip_register).performClick();
		assertEquals(View.GONE, tip.getVisibility());
		Intent reg = started();
		assertEquals(AccountActivity.class.getName(), reg.getComponent().getClassName());
		// The banner's register button asks the account screen for view type 9.
		assertEquals(9, reg.getIntExtra("ACCOUNT_VIEW_TYPE", 0));

		// Using the banner also brings up the shortcut prompt. Its positive button queues a
		// broadcast, which only goes out once the main looper is idled.
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(app).getBroadcastIntents().get(0).getAction());

		// A second home screen is a new instance, so these checks show that both choices outlive
		// the first activity. The banner stays hidden and no second shortcut broadcast is sent.
		BottomNaviActivity01 again = open(BottomNaviActivity01.class, new Intent());
		assertEquals(View.GONE, again.findViewById(R.id.tip).getVisibility());
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}
}
