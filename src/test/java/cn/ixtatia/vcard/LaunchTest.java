/*
 * Tests of app start through InitActivity against the backend, with the session reset before each
 * one. They cover the first launch that gets a member and asks for a city, the update offer with a
 * failed and then a whole download, quitting, and a refused init. next() gives the next screen the
 * app started, which each test opens or inspects in turn.
 */
package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.BaiduLocation;
import cn.ixtatia.vcard.view.main.BottomNaviActivity01;
import cn.ixtatia.vcard.view.others.CityListActivity;
import cn.ixtatia.vcard.view.vcard.InitActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LaunchTest extends AppTestSupport {
	@Before
	public void setUp() {
		resetSession();
	}

	@Test
	public void firstLaunchGetsMemberAndChoosesCity() throws Exception {
		// setup() runs the activity up to resumed, which sends the init request; the backend's
		// reply carries a new member, the city list and the version check.
		Robolectric.buildActivity(InitActivity.class).setup();
		Intent next = next();
		assertEquals(CityListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(UserSession.getMid().length() > 0);
		assertTrue(UserSession.getCities().size() > 1);

		// Shown position 2 is expected to pick the second city (index 1), as the assertion below
		// compares with getCities().get(1). So one shown row comes before the cities.
		tapShown(open(CityListActivity.class, next).getListView(), 2);
		Intent home = next();
		assertEquals(BottomNaviActivity01.class.getName(), home.getComponent().getClassName());
		assertEquals(((java.util.HashMap) UserSession.getCities().get(1)).get("city_id"), UserSession.getCityId());

		// A later launch with the stored member and city goes straight to the home tab.
		UserSession.setMid(null);
		// With the in-memory member and city cleared, the second launch can only reach the home
		// tab by reading back the stored copies.
		UserSession.setCityId(null);
		Robolectric.buildActivity(InitActivity.class).setup();
		assertEquals(BottomNaviActivity01.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// The backend's newer() compares the dotted parts as numbers, so "9.9" beats an app
		// version such as "1.2" at the first part. must=false makes the update optional.
		backend.setOnlineVersion("9.9", false);
		// Every file reply now ends 10 bytes short, so the first download attempt fails.
		backend.cutFiles(10);
		Robolectric.buildActivity(InitActivity.class).setup();
		Intent city = next();
		// the prompt falls due while the init screen is still on top: it waits for the next screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		open(CityListActivity.class, city);
		AlertDialog prompt = null;
		// Polls for up to 100 × 50 ms, that is 5 s of looper time, for the update prompt.
		for (int i = 0; i < 100 && prompt == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			prompt = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertTrue(shadowOf(prompt).getMessage().toString().contains("9.9"));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// cut short, the download is offered again instead of installed
		waitFor(() -> app.getString(R.string.down_fail).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// With whole files again, the retry offered by the failure dialog succeeds and the
		// installer is started.
		backend.cutFiles(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = next();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The backend's APK is 40000 bytes, so this length shows the saved file is complete.
		assertEquals(40000, new java.io.File(install.getData().getPath()).length());
	}

	@Test
	public void quitStopsLocationServiceAndEnds() throws Exception {
		CityListActivity page = open(CityListActivity.class, null);
		page.quit();
		Intent quit = next();
		// The quit Intent goes back to InitActivity, which finishes itself and stops the location
		// service.
		InitActivity init = open(InitActivity.class, quit);
		assertTrue(init.isFinishing());
		assertEquals(BaiduLocation.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void refusedInitShowsFailure() throws Exception {
		// With the server stopped, the init request cannot connect.
		backend.stop();
		Robolectric.buildActivity(InitActivity.class).setup();
		AlertDialog dialog = null;
		// The failure comes from a network thread. Real sleeps let it arrive between the idles,
		// for up to 100 rounds.
		for (int i = 0; i < 100 && dialog == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			Thread.sleep(20);
		}
		assertEquals(app.getString(R.string.msg_exit_title), shadowOf(dialog).getTitle().toString());
	}
}
