/*
 * Tests the location path. An activity starts the BaiduLocation service, and a simulated GPS fix
 * reaches it through LocationManager. The geocoder request goes to the backend. The result lands
 * in the shared VcardLocation and is broadcast back to the screen. The Config shadow makes
 * broadcasts reach a receiver with the context it was registered on. Together with per-activity
 * contexts this lets the receiver see the activity itself. VcardLocation and the session are reset
 * before each test, and the context property is cleared after it.
 */
package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.BaiduLocation;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.view.main.BottomNaviActivity02;
import cn.ixtatia.vcard.view.others.CityListActivity;
import cn.ixtatia.vcard.view.vcard.InitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@Config(shadows = LocationTest.RegisteredContextDelivery.class)
public class LocationTest extends AppTestSupport {
	// GPS (WGS-84) position whose GCJ-02 offset lands at the backend's 正大广场 (31.2370, 121.5000).
	static final double LAT = 31.2390, LNG = 121.4955;
	/**
	 * awaitAddress polls VcardLocation for this text as the sign that the geocoder reply has been
	 * handled.
	 */
	static final String ADDR = "上海市浦东新区陆家嘴西路168号";

	@Before
	public void setUp() {
		System.setProperty("robolectric.createActivityContexts", "true"); // each activity its own context, as on a device
		VcardLocation.getInstance().clear();
		resetSession();
	}

	@After
	public void tearDown() {
		// Cleared so other test classes keep Robolectric's default shared context.
		System.clearProperty("robolectric.createActivityContexts");
	}

	/** Robolectric hands a receiver the sender's context; a device hands it the one it was registered on. */
	@Implements(BroadcastReceiver.class)
	public static class RegisteredContextDelivery extends ShadowBroadcastReceiver {
		@RealObject BroadcastReceiver real;

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			// Finds this receiver's registration and takes that context's outer context, the
			// Activity for an activity's ContextImpl. Without a match the sender's context is
			// passed on unchanged; with several matches the last one wins.
			for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
				if (w.broadcastReceiver == real) {
					context = ReflectionHelpers.callInstanceMethod(w.context, "getOuterContext");
				}
			}
			super.onReceive(context, intent, abort);
		}
	}

	/** Puts the activity on top, as the device reports it, and runs the service it started. */
	BaiduLocation startServiceOnTop(Activity top) {
		// Robolectric's ActivityManager is told of a single task, whose top activity is the given
		// one.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // a device is up longer than the 60 s gap
		// Takes the start Intent the activity queued for the location service, and fails if the
		// next started service is another one. Robolectric does not run the service on its own, so
		// it is built and started here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BaiduLocation.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(BaiduLocation.class, started).create().startCommand(0, 1).get();
	}

	void simulate(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stamped with the current time so the fix counts as fresh.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Idling the main looper delivers the fix to the listeners the service registered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the geocoder's reply (on its own thread), then runs the broadcast it sends. */
	void awaitAddress() throws InterruptedException {
		// Polls for up to 200 × 50 ms, 10 s. The extra 200 ms and the idle then let the broadcast,
		// posted after the address is stored, reach the screen.
		for (int i = 0; i < 200 && !ADDR.equals(VcardLocation.getInstance().getAddrDetailName()); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void positionIsGeocodedAndShownOnNearbyStores() throws Exception {
		Intent intent = new Intent(app, BottomNaviActivity02.class);
		intent.putExtra("method", "searchStores");
		intent.putExtra("search_type", "search_type_near");
		BottomNaviActivity02 near = open(BottomNaviActivity02.class, intent);
		near.findViewById(R.id.refresh).performClick();
		startServiceOnTop(near);
		simulate(LAT, LNG);
		awaitAddress();
		VcardLocation loc = VcardLocation.getInstance();
		// The 0.01-degree tolerance allows for the coordinate offset the stored position carries
		// compared with the simulated GPS fix.
		assertEquals(LAT, Double.parseDouble(loc.getLatitude()), 0.01);
		assertEquals(LNG, Double.parseDouble(loc.getLongitude()), 0.01);
		assertEquals("上海", loc.getCity());
		assertEquals(ADDR, ((TextView) near.findViewById(R.id.loc)).getText().toString());
	}

	@Test
	public void citySelectionOffersLocatedCity() throws Exception {
		Robolectric.buildActivity(InitActivity.class).setup();
		CityListActivity cities = open(CityListActivity.class, next());
		startServiceOnTop(cities);
		simulate(LAT, LNG);
		awaitAddress();
		assertEquals("上海", ((TextView) cities.findViewById(R.id.list_city_name)).getText().toString());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("上海"));
		// Accepting the offer makes the located city the session's city, id "21".
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("21", UserSession.getCityId());
	}

	@Test
	public void nearbyPositionWithKnownAddressStopsWithoutLookup() throws Exception {
		Intent intent = new Intent(app, BottomNaviActivity02.class);
		intent.putExtra("method", "searchStores");
		BottomNaviActivity02 near = open(BottomNaviActivity02.class, intent);
		near.findViewById(R.id.refresh).performClick();
		final BaiduLocation service = startServiceOnTop(near);
		simulate(LAT, LNG);
		awaitAddress();
		// the result ends the service and its location updates
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		service.onDestroy();
		// Snapshot of the backend's geocoder count, so the new fix can be shown to cause no
		// lookup.
		int lookups = backend.geocodes();
		near.findViewById(R.id.refresh).performClick();
		BaiduLocation again = startServiceOnTop(near);
		// 0.0004° of latitude is about 44.5 m. 0.0003° of longitude at cos(31.24°) ≈ 0.855 is
		// about 28.6 m. The straight-line distance is √(44.5² + 28.6²) ≈ 53 m.
		simulate(LAT + 0.0004, LNG + 0.0003); // about 50 m away
		// Real time passes so that any lookup, which would run on its own thread, has a chance to
		// reach the backend before the count is compared.
		Thread.sleep(500);
		assertTrue(shadowOf(again).isStoppedBySelf());
		assertEquals(lookups, backend.geocodes());
		assertEquals(ADDR, VcardLocation.getInstance().getAddrDetailName());
	}
}
