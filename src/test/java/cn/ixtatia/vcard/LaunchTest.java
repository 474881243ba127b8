package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.BaiduLocation;
import cn.ixtatia.vcard.view.main.BottomNaviActivity01;
import cn.ixtatia.vcard.view.others.CityListActivity;
import cn.ixtatia.vcard.view.vcard.InitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	Backend backend;
	Application app;

	@Before
	public void setUp() {
		backend = Backend.start();
		app = RuntimeEnvironment.getApplication();
		UserSession.setMid(null);
		UserSession.setCityId(null);
		UserSession.setSessionId(null);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Idles the main looper until the app starts an activity (requests run on threads). */
	Intent nextActivity() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void firstLaunchGetsMemberAndChoosesCity() throws Exception {
		Robolectric.buildActivity(InitActivity.class).setup();
		Intent next = nextActivity();
		assertEquals(CityListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(UserSession.getMid().length() > 0);
		assertTrue(UserSession.getCities().size() > 1);

		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, next).setup().get();
		ListView list = cities.getListView();
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent home = nextActivity();
		assertEquals(BottomNaviActivity01.class.getName(), home.getComponent().getClassName());
		assertEquals(((java.util.HashMap) UserSession.getCities().get(1)).get("city_id"), UserSession.getCityId());

		// A later launch with the stored member and city goes straight to the home tab.
		UserSession.setMid(null);
		UserSession.setCityId(null);
		Robolectric.buildActivity(InitActivity.class).setup();
		assertEquals(BottomNaviActivity01.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		backend.setOnlineVersion("9.9", false);
		Robolectric.buildActivity(InitActivity.class).setup();
		Robolectric.buildActivity(CityListActivity.class, nextActivity()).setup();
		AlertDialog prompt = null;
		for (int i = 0; i < 100 && prompt == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			prompt = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertTrue(shadowOf(prompt).getMessage().toString().contains("9.9"));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = nextActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(40000, new java.io.File(install.getData().getPath()).length());
	}

	@Test
	public void quitStopsLocationServiceAndEnds() throws Exception {
		CityListActivity page = Robolectric.buildActivity(CityListActivity.class).setup().get();
		page.logout();
		Intent quit = nextActivity();
		InitActivity init = Robolectric.buildActivity(InitActivity.class, quit).setup().get();
		assertTrue(init.isFinishing());
		assertEquals(BaiduLocation.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void refusedInitShowsFailure() throws Exception {
		backend.stop();
		Robolectric.buildActivity(InitActivity.class).setup();
		AlertDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			Thread.sleep(20);
		}
		assertEquals(app.getString(R.string.msg_exit_title), shadowOf(dialog).getTitle().toString());
	}
}
