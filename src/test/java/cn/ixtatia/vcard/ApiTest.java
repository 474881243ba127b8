/*
 * Each test sends requests through ActionManager's static methods with one shared listener that
 * queues every ActionResult, and answer() takes the next reply, waiting up to 10 s. setUp clears
 * the member's session and city list, so every test starts with no member. The tests check reply
 * codes (200 accepted, 201 refused login, 203 session over) and what each reply leaves in
 * UserSession and CachePrefs, including paging's more flag.
 */
package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.Md5Util;
import cn.ixtatia.vcard.view.others.AboutActivity;
import cn.ixtatia.vcard.view.register.AccountActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Requests through ActionManager, as the app sends them, to the stand-in backend. */
public class ApiTest extends AppTestSupport {
	/**
	 * Holds up to 4 unread replies; add() on a full queue throws IllegalStateException in the
	 * listener instead of dropping a reply.
	 */
	final BlockingQueue<ActionResult> results = new ArrayBlockingQueue<ActionResult>(4);
	final ResponseListener listener = new ResponseListener() {
		public void onResult(ActionResult result) {
			results.add(result);
		}
	};

	@Before
	public void setUp() {
		ActionManager.getInstance(app);
		resetSession();
		// An empty city list, so the count of 2 checked after init comes only from that reply.
		UserSession.setCities(new ArrayList());
	}

	ActionResult answer() throws InterruptedException {
		// poll returns null after 10 s with no reply, and the assertion then fails with its
		// message instead of a later NullPointerException.
		ActionResult result = results.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply", result);
		return result;
	}

	/**
	 * Reads kv as key, value pairs: params("page_no", "1") gives {page_no=1}; an odd count throws
	 * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later value.
	 */
	static HashMap params(String... kv) {
		HashMap map = new HashMap();
		for (int i = 0; i < kv.length; i += 2)
			map.put(kv[i], kv[i + 1]);
		return map;
	}

	HashMap block(ActionResult result, String method) {
		return (HashMap) result.getResult().get(method);
	}

	@Test
	public void initStoresMemberSessionAndCities() throws Exception {
		ActionManager.init(new HashMap(), listener);
		assertEquals(200, answer().getCode());
		String mid = UserSession.getMid();
		assertTrue(mid.length() > 0 && UserSession.getSessionId().length() > 0);
		CachePrefs.getInstance(app);
		assertEquals(mid, CachePrefs.getValue("mid"));
		assertEquals(UserSession.getSessionId(), CachePrefs.getValue("sid"));
		assertEquals(2, UserSession.getCities().size());
		assertEquals("上海", UserSession.getCityName());
		assertEquals("400-820-1234", CachePrefs.getValue("customer_phone"));
	}

	@Test
	public void loginRefusesWrongPasswordAndStoresSessionOnRightOne() throws Exception {
		ActionManager.login(params("mobile", "13800000001", "password", Md5Util.md5("wrong1")), listener);
		ActionResult refused = answer();
		assertEquals(201, refused.getCode());
		assertEquals("手机号或密码错误", refused.getMessage());
		assertNull(UserSession.getMobile());

		ActionManager.login(params("mobile", "13800000001", "password", Md5Util.md5("abc123")), listener);
		assertEquals(200, answer().getCode());
		assertEquals("1001", UserSession.getMid());
		assertEquals("13800000001", UserSession.getMobile());
		CachePrefs.getInstance(app);
		assertEquals(UserSession.getSessionId(), CachePrefs.getValue("sid"));
		// the stored session is the backend's: a member's request is answered
		ActionManager.getUsedOrders(params("page_no", "1"), listener);
		ActionResult used = answer();
		assertEquals(200, used.getCode());
		assertEquals(1, used.getItems().size());
	}

	@Test
	public void secondPageEndsWithMoreFalse() throws Exception {
		ActionManager.searchStores(params("city_id", "21", "page_no", "1"), listener);
		ActionResult first = answer();
		// City 21 has 6 stores in all: 5 on page 1 with more "true", and the last 1 on page 2 with
		// more "false".
		assertEquals("true", block(first, "searchStores").get("more"));
		assertEquals(5, first.getItems().size());
		ActionManager.searchStores(params("city_id", "21", "page_no", "2"), listener);
		ActionResult second = answer();
		assertEquals("false", block(second, "searchStores").get("more"));
		assertEquals(1, second.getItems().size());
	}

	@Test
	public void sessionOverClearsMemberAndOpensLogin() throws Exception {
		ActionManager.getInstance(Robolectric.buildActivity(AboutActivity.class).setup().get());
		ActionManager.login(params("mobile", "13800000001", "password", Md5Util.md5("abc123")), listener);
		assertEquals(200, answer().getCode());
		// A session id the backend did not issue, so the next member request is answered 203.
		UserSession.setSessionId("stale");
		ActionManager.getCollects(params("page_no", "1"), listener);
		assertEquals(203, answer().getCode());
		assertEquals("", UserSession.getMid());
		assertEquals("", UserSession.getSessionId());
		// Runs what the reply left queued on the paused main looper before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
	}
}
