/*
 * The member is logged in before each test. Offers and orders are then opened in ActivityDetail
 * from intents built by VcardUtils.createIntent, and each test idles the main looper until the
 * card's rows arrive from the backend. tapInfo and consumeHeader follow a card's info rows to the
 * lists they open, and hosted reaches into the Gifts screen's tab body for the list activity it
 * hosts. The gift test runs the whole path: a failed request, a retry that makes an order, the
 * order in the unused tab, and its QR code decoded back to the backend's order code.
 */
package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseVcardListActivity;
import cn.ixtatia.vcard.view.register.AccountActivity;
import cn.ixtatia.vcard.view.vcard.ActivityDetail;
import cn.ixtatia.vcard.view.vcard.Gifts;
import cn.ixtatia.vcard.view.vcard.GiftsUnusedList;
import cn.ixtatia.vcard.view.vcard.VcardListActivity;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;

/** Offer and order detail (collect, gift, QR code) and the gifts tab, for member 13800000001. */
public class DetailGiftsTest extends AppTestSupport {
	/**
	 * CachePrefs is readied before login, whose reply stores the session id there.
	 */
	@Before
	public void setUp() throws Exception {
		CachePrefs.getInstance(app);
		login();
		// LocalActivityManager (the gifts tab's body) asks a package manager Robolectric lacks unless this flag is off
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// and Robolectric's getParent() answers null unless told the parent the framework attached
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity a, Bundle b) {
				// Runs before each activity's onCreate, so an activity hosted in the gifts tab
				// already sees its parent there; top-level activities have no mParent and keep a
				// null parent.
				shadowOf(a).setParent((Activity) ReflectionHelpers.getField(a, "mParent"));
			}
			// The other callbacks do nothing; only the pre-create step is needed.
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
	}

	/** Opens a detail screen from its intent and waits for its items. */
	ActivityDetail detail(Intent intent) throws Exception {
		final ActivityDetail d = open(ActivityDetail.class, intent);
		// A card's rows arrive with the backend's reply, so an empty layout_center means the reply
		// has not been shown yet.
		waitFor(() -> ((ViewGroup) d.findViewById(R.id.layout_center)).getChildCount() > 0);
		return d;
	}

	ActivityDetail offer(String id) throws Exception {
		HashMap param = new HashMap();
		param.put("activity_id", id);
		return detail(VcardUtils.createIntent(app, "getActivityInfo", param));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Taps the card's info row keyed key; returns the screen it opens. */
	Intent tapInfo(ActivityDetail d, String key) {
		// Clicks every row whose key text matches and skips rows without a key view; the result is
		// whatever activity the clicks started, or null if none.
		ViewGroup center = (ViewGroup) d.findViewById(R.id.layout_center);
		for (int i = 0; i < center.getChildCount(); i++) {
			TextView k = (TextView) center.getChildAt(i).findViewById(R.id.key);
			if (k != null && key.equals(text(k))) {
				center.getChildAt(i).performClick();
			}
		}
		return shadowOf(app).getNextStartedActivity();
	}

	/** Opens the list the intent names and returns its header_consume row's view. */
	View consumeHeader(Intent i) throws Exception {
		final VcardListActivity list = open(VcardListActivity.class, i);
		// More than one item: the header_consume row and at least one record after it.
		waitFor(() -> list.items.size() > 1);
		assertEquals("header_consume", ((HashMap) list.items.get(0)).get("item_type"));
		// The ListView's adapter counts header views first, so position getHeaderViewsCount() is
		// items[0], the header row.
		return list.getListView().getAdapter().getView(list.getListView().getHeaderViewsCount(), null, list.getListView());
	}

	/** The list activity hosted in the gifts tab's body (its window's decor view). */
	static BaseVcardListActivity hosted(Gifts g) {
		// The body's first child is the hosted window's view, and its vcard_list has the hosted
		// activity as its context.
		return (BaseVcardListActivity) ((ViewGroup) g.findViewById(R.id.bodylayout)).getChildAt(0).findViewById(R.id.vcard_list).getContext();
	}

	@Test
	public void offerOpensFromItsRowAndShowsItems() throws Exception {
		final VcardListActivity list = open(VcardListActivity.class, VcardUtils.createIntent(app, "getActivities", new HashMap()));
		waitFor(() -> list.items.size() > 0);
		ActivityDetail d = detail(tap(list, 0));
		assertEquals("星光咖啡", text(d.findViewById(R.id.title)));
		// coupon, buttons, text and two info rows
		assertEquals(5, ((ViewGroup) d.findViewById(R.id.layout_center)).getChildCount());
		assertEquals("领取礼品", text(d.findViewById(R.id.btn_activiyt_gift)));
		assertEquals("每日14点后，任意拿铁第二杯半价。", text(d.findViewById(R.id.text)));
	}

	@Test
	public void collectingShowsCollectedAndListsIt() throws Exception {
		ActivityDetail d = offer("1");
		final Button collect = (Button) d.findViewById(R.id.btn_1);
		assertEquals("收藏", text(collect));
		collect.performClick();
		// Waits until the reply has both disabled the button and given it the collected text.
		waitFor(() -> collect.isEnabled() == false && text(collect).equals(app.getString(R.string.str_activity_btn_collection_have)));
		// The backend records collects per member id, here just offer 1.
		assertEquals(List.of("1"), backend.collects(UserSession.getMid()));
		final VcardListActivity list = open(VcardListActivity.class, VcardUtils.createIntent(app, "getCollects", new HashMap()));
		waitFor(() -> list.items.size() == 1);
		assertEquals("拿铁第二杯半价", ((HashMap) list.items.get(0)).get("title"));
	}

	@Test
	public void giftMakesAnUnusedOrderWithItsQrCode() throws Exception {
		ActivityDetail d = offer("1");
		final View gift = d.findViewById(R.id.btn_activiyt_gift);
		// a failed request gives the button back for another try
		backend.stop();
		gift.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(gift.isEnabled());
		backend = Backend.start();
		// The member logs in again against the restarted backend before the retry.
		login();
		gift.performClick();
		waitFor(() -> UserSession.getItems().size() == 1);
		// The order's code at the backend is what the QR code must carry.
		String code = (String) backend.orders(UserSession.getMid()).get(0).get("code");

		// Gifts opens with no intent, its body hosting the unused list.
		final Gifts g = open(Gifts.class, null);
		waitFor(() -> hosted(g).getListView().getCount() == 1);
		assertEquals("1", text(g.findViewById(R.id.tv_navi_3_num)));
		d = detail(tap(hosted(g), 0));
		ImageView qr = (ImageView) d.findViewById(R.id.codeImage);
		assertEquals(View.VISIBLE, qr.getVisibility());
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// Reads the bitmap's ARGB pixels into a luminance source and binarizes it, so QRCodeReader
		// can decode the shown image back to its text.
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
		assertEquals(code, new QRCodeReader().decode(bits).getText());

		// The consume-records row opens a list whose first item is the header_consume row with the
		// period and totals.
		View header = consumeHeader(tapInfo(d, "消费记录"));
		assertEquals("2026-10-01 至 2026-11-03", text(header.findViewById(R.id.consume_date)));
		assertEquals("共3笔 ¥123", text(header.findViewById(R.id.consume_totle_amount)));
		Intent totals = tapInfo(d, "累计消费");
		// The totals row's intent names the request method in its "method" extra.
		assertEquals("getAmountConsumes", totals.getStringExtra("method"));
		final VcardListActivity byBrand = open(VcardListActivity.class, totals);
		waitFor(() -> byBrand.items.size() == 3);
		assertEquals("星光咖啡", ((HashMap) byBrand.items.get(1)).get("title"));
		assertEquals("¥65", ((HashMap) byBrand.items.get(1)).get("subtitle"));
	}

	@Test
	public void loggedOutCardShowsLoginButton() throws Exception {
		HashMap param = new HashMap();
		param.put("activity_id", "1");
		// present sends the gift with no listener, so the wait is on UserSession's items instead.
		ActionManager.present(param, null);
		waitFor(() -> UserSession.getItems().size() == 1);
		// logged out as the app counts it: no member mobile
		UserSession.setMobile("");
		Gifts g = open(Gifts.class, null);
		// The gifts screen shows its login tip for a member without a mobile.
		assertEquals(View.VISIBLE, g.findViewById(R.id.layout_tip).getVisibility());
		// The stored item's "param" map opens its order detail through getOrderInfo.
		ActivityDetail d = detail(VcardUtils.createIntent(app, "getOrderInfo",
				(HashMap) ((HashMap) UserSession.getItems().get(0)).get("param")));
		// INVISIBLE, not GONE: the QR code's space stays while it is hidden.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.codeImage).getVisibility());
		d.findViewById(R.id.btn_login).performClick();
		assertEquals(AccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Info rows also lead to the account screen while logged out.
		assertEquals(AccountActivity.class.getName(), tapInfo(d, "消费记录").getComponent().getClassName());
	}

	@Test
	public void usedTabListsUsedGifts() throws Exception {
		final Gifts g = open(Gifts.class, null);
		g.findViewById(R.id.tab2).performClick();
		// Idles the main looper once, then waits for the used list with its one gift to be hosted.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> hosted(g) instanceof VcardListActivity && ((VcardListActivity) hosted(g)).items.size() == 1);
		assertEquals("满50减10", ((HashMap) ((VcardListActivity) hosted(g)).items.get(0)).get("title"));
		// and back: the second switch reuses the marker the first one built
		g.findViewById(R.id.tab1).performClick();
		assertTrue(hosted(g) instanceof GiftsUnusedList);
	}
}
