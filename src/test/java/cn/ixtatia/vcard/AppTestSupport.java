package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.Md5Util;
import cn.ixtatia.vcard.view.BaseVcardListActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** What the tests share: the stand-in backend, waiting on the paused main looper, opening screens, the member's session. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	Backend backend;
	Application app;

	@Before
	public void startBackend() {
		backend = Backend.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Lets the requests still running end, and their replies run, before the backend stops. */
	@After
	public void stopBackend() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("cn.ixtatia.vcard.action2.")));
		shadowOf(Looper.getMainLooper()).idle();
		backend.stop();
	}

	/** Idles the main looper until the condition holds (requests run on their own threads), up to 10 s. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	/** Idles the main looper, its clock running, until the app starts an activity; null if none in 10 s. */
	static Intent next() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Sends a request through ActionManager and waits for its reply. */
	static ActionResult reply(Consumer<ResponseListener> request) throws Exception {
		final ActionResult[] reply = new ActionResult[1];
		request.accept(r -> reply[0] = r);
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Taps the row of items[i]; returns the screen it opens (or null). */
	static Intent tap(BaseVcardListActivity a, int i) {
		ListView list = a.getListView();
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Lays the list out and taps its shown row at pos. */
	static void tapShown(ListView list, int pos) {
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getChildAt(pos), pos, pos);
	}

	/** No member, session, city or orders left from an earlier test. */
	static void resetSession() {
		UserSession.setMid(null);
		UserSession.setSessionId(null);
		UserSession.setMobile(null);
		UserSession.setPassword(null);
		UserSession.setCityId(null);
		UserSession.setOrders(new HashMap());
	}

	/** Logs member 13800000001 in as the login screen does: the login, then the member's unused orders. */
	static void login() throws Exception {
		UserSession.setOrders(new HashMap());
		ActionManager.getInstance(RuntimeEnvironment.getApplication());
		final HashMap params = new HashMap();
		params.put("mobile", "13800000001");
		params.put("password", Md5Util.md5("abc123"));
		assertEquals(200, reply(l -> ActionManager.login(params, l)).getCode());
		HashMap nos = new HashMap();
		nos.put("order_nos", "");
		// the login already shows the cached orders, so wait for this reply itself
		assertEquals(200, reply(l -> ActionManager.getUnUsedOrders(nos, l)).getCode());
	}
}
