/*
 * Tests of the list screens built by VcardListActivity from one backend method each. They also
 * cover the store row's map and phone choices and the MallAbout screen, all for a logged-in
 * member. Every list is opened from an Intent made by VcardUtils.createIntent or taken from a
 * tapped row. The open helpers wait until the title shows before a test reads `items`. Collection
 * tests change the backend's per-member state and then check it there through backend.collects.
 */
package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.VcardMapActivity;
import cn.ixtatia.vcard.view.vcard.MallAbout;
import cn.ixtatia.vcard.view.vcard.VcardListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;

/** The list screens (VcardListActivity's methods), store phone / map and MallAbout. */
public class ListScreensTest extends AppTestSupport {
	@Before
	public void setUp() throws Exception {
		// VcardLocation and the malls cache are shared across tests, so they are cleared to keep a
		// position or cached malls from an earlier test out of these lists.
		VcardLocation.getInstance().clear();
		UserSession.setMallsCache(new HashMap());
		// Needed for the member methods (getCollects, getConsumes, getAmountConsumes). Without a
		// valid mid and sid the backend refuses them with code 203.
		login();
	}

	/** Opens the list as a row with this on_click and param does, and waits for its first reply. */
	VcardListActivity open(Intent intent) throws Exception {
		final VcardListActivity a = open(VcardListActivity.class, intent);
		waitFor(() -> ((TextView) a.findViewById(R.id.title)).getText().length() > 0);
		return a;
	}

	/**
	 * Builds a one-entry param map. Tests pass "x", "" for methods that need no parameter, since
	 * the backend ignores keys it does not read.
	 */
	VcardListActivity open(String method, String key, String value) throws Exception {
		HashMap param = new HashMap();
		param.put(key, value);
		return open(VcardUtils.createIntent(app, method, param));
	}

	static String field(VcardListActivity a, int i, String key) {
		// Casts the value to String, so a key holding a list or map throws ClassCastException, and
		// a missing key gives null.
		return (String) ((HashMap) a.items.get(i)).get(key);
	}

	int indexOf(VcardListActivity a, String onClick) {
		for (int i = 0; i < a.items.size(); i++) {
			if (onClick.equals(field(a, i, "on_click"))) {
				return i;
			}
		}
		// -1 when no row has that on_click; passing it on to tap would then fail.
		return -1;
	}

	@Test
	public void eachListShowsItsRowsAndRowsOpenTheirScreens() throws Exception {
		VcardListActivity malls = open(VcardUtils.createIntent(app, "getMalls", null));
		assertEquals("环球港", field(malls, 0, "title"));
		// Footer views are left out of the count, so the 2 rows are the city's two malls.
		assertEquals(2, malls.getListView().getAdapter().getCount() - malls.getListView().getFooterViewsCount());
		Intent next = tap(malls, 0);
		assertEquals("getMallInfo", next.getStringExtra("method"));

		VcardListActivity mall = open(next);
		assertEquals("环球港", ((TextView) mall.findViewById(R.id.title)).getText().toString());
		// The mall screen's head has a header row and a mall-introduction row; the introduction
		// row opens MallAbout rather than another list.
		assertEquals(MallAbout.class.getName(), tap(mall, indexOf(mall, "getMallAbout")).getComponent().getClassName());
		VcardListActivity store = open(tap(mall, indexOf(mall, "getStoreInfo")));
		// The store list puts its header first and the store's activities after it, so the last
		// item is an activity.
		assertEquals("拿铁第二杯半价", field(store, store.items.size() - 1, "title"));

		VcardListActivity brands = open("getBrands", "category_id", "1");
		assertEquals(2, brands.items.size());
		// A brand row opens getActivities for that brand. The backend puts the brand's DM rows in
		// the head, so row 0 opens a DM and row 1 an activity.
		VcardListActivity activities = open(tap(brands, 0));
		assertEquals("getDMInfo", field(activities, 0, "on_click"));
		assertEquals("getActivityInfo", field(activities, 1, "on_click"));

		assertEquals(2, open("getActivityStores", "activity_id", "1").items.size());
		VcardListActivity consumes = open("getConsumes", "x", "");
		// The header counts the member's records and sums their amounts. 3 records totalling 123
		// give this text, and with one row per record the list holds 1 + 3 = 4 items.
		assertEquals("共3笔 ¥123", field(consumes, 0, "count"));
		assertEquals(4, consumes.items.size());
		VcardListActivity amounts = open("getAmountConsumes", "x", "");
		// Row 0 is the header and row 1 the first brand's total, 65.
		assertEquals("¥65", field(amounts, 1, "subtitle"));
	}

	@Test
	public void nearbyStoresSortByDistanceAndCategoryReloads() throws Exception {
		// as the location listener and geocoder leave it: next to the Nanjing Road store
		VcardLocation.getInstance().setLatitude("31.2381");
		VcardLocation.getInstance().setLongitude("121.4809");
		VcardLocation.getInstance().setAddrDetailName("南京东路800号");
		// The list shows the address set above in R.id.loc and holds 5 stores.
		VcardListActivity a = open("searchStores", "x", "");
		assertEquals("南京东路800号", ((TextView) a.findViewById(R.id.loc)).getText().toString());
		assertEquals(5, a.items.size());
		assertTrue(field(a, 0, "title").startsWith("步行鞋铺"));
		double last = 0;
		for (int i = 0; i < a.items.size(); i++) {
			// Uses the same flat-earth measure as the backend's sort, with longitude scaled by
			// cos(latitude). This takes the square root where the backend does not, which keeps
			// the same order. Each distance must be no smaller than the one before.
			double d = Math.hypot(Double.parseDouble(field(a, i, "latitude")) - 31.2381,
					(Double.parseDouble(field(a, i, "longitude")) - 121.4809) * Math.cos(Math.toRadians(31.2381)));
			assertTrue(d >= last);
			last = d;
		}

		// The class button opens a picker whose entries come in the backend's order: "全部" first,
		// then each category.
		a.findViewById(R.id.btn_class).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Index 2 is therefore the second category.
		shadowOf(picker).clickOnItem(2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服饰", ((TextView) a.findViewById(R.id.btn_class)).getText().toString());
		// the new position's broadcast reloads the list for the chosen category; Android hands it to
		// the receiver with the activity that registered it (Robolectric would pass its ContextImpl)
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// Only receivers registered for the location-change action get it; others are left
			// alone.
			if (w.getIntentFilter().hasAction("cn.ixtatia.vcard.lbs.LOCATION_CHANGE")) {
				w.getBroadcastReceiver().onReceive(a, new Intent("cn.ixtatia.vcard.lbs.LOCATION_CHANGE"));
			}
		}
		final VcardListActivity list = a;
		// The reload keeps the chosen category, so only its 2 stores remain.
		waitFor(() -> list.items.size() == 2);
		assertTrue(field(a, 0, "title").startsWith("步行鞋铺"));
		assertTrue(field(a, 1, "title").startsWith("简衣衬衫"));
	}

	@Test
	public void emptyCollectionsShowTheTip() throws Exception {
		VcardListActivity a = open("getCollects", "x", "");
		assertEquals(0, a.items.size());
		TextView tip = (TextView) a.findViewById(R.id.vcard_empty);
		assertEquals(app.getString(R.string.str_collection_tips), tip.getText().toString());
		assertTrue(tip.isShown());
	}

	@Test
	public void longPressDeletesACollection() throws Exception {
		HashMap params = new HashMap();
		params.put("activity_id", "3");
		// Adds activity 3 to the member's collections through the app's own call before the list
		// opens, so getCollects returns it.
		reply(l -> ActionManager.addCollect(params, l));
		final VcardListActivity a = open("getCollects", "x", "");
		assertEquals("会员九折", field(a, 0, "title"));

		ListView list = a.getListView();
		// The long press is started directly on the list's listener with a null view; the confirm
		// dialog it opens is then accepted.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.items.isEmpty());
		// Checks that the backend's record is gone too, not only the row.
		assertTrue(backend.collects(UserSession.getMid()).isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.vcard_empty).getVisibility());
	}

	@Test
	public void storeRowOffersMapAndPhone() throws Exception {
		VcardListActivity a = open("getActivityStores", "activity_id", "3");
		// Tapping a store row opens a choice dialog rather than a screen; its neutral button leads
		// to the map and its positive button to the dialer.
		tap(a, 0);
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		choice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(VcardMapActivity.class.getName(), map.getComponent().getClassName());
		Activity place = open(VcardMapActivity.class, map);
		assertEquals("陆家嘴西路168号", ((TextView) place.findViewById(R.id.title)).getText().toString());
		// The map screen shows the store's latitude and longitude from the row, joined by ", ".
		assertEquals("31.2368, 121.4998", ((TextView) place.findViewById(R.id.tv_content)).getText().toString());
		// nothing to reload: no refresh to start a loading mark that nothing ends
		assertEquals(View.GONE, place.findViewById(R.id.refresh).getVisibility());
		assertEquals(View.GONE, place.findViewById(R.id.loading).getVisibility());

		// The row is tapped again because the first dialog was used for the map.
		tap(a, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-68870002", dial.getDataString());
	}

	@Test
	public void mallAboutShowsTheMall() throws Exception {
		HashMap param = new HashMap();
		param.put("mall_id", "1");
		final MallAbout a = open(MallAbout.class, VcardUtils.createIntent(app, "getMallAbout", param));
		final TextView title = (TextView) a.findViewById(R.id.title);
		// MallAbout fills its views once the reply arrives, so the wait ends when the title is
		// set.
		waitFor(() -> title.getText().length() > 0);
		assertEquals("环球港", title.getText().toString());
		assertEquals("中山北路3300号", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
		// The shown number and the dialled number below differ. Both come from the mall's phone
		// list, which getMallAbout sends whole.
		assertEquals("电话：021-62302222", ((TextView) a.findViewById(R.id.tv_phone2)).getText().toString());
		assertEquals("10:00-22:00", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
		a.findViewById(R.id.btn_phone).performClick();
		assertEquals("tel:021-62301111", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
