/*
 * Handles the login response. After the action's shared handling, a code of 200 with is_success
 * true makes it adopt the returned sid and mid and choose a city id. It then clears the session's
 * orders, writes the new state to UserSession and CachePrefs, and reloads the session. The
 * listener, if set, is notified on failed logins too.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.Date;
import java.util.HashMap;

final class LoginCallback implements ResultCallback {
	
	final LoginThread thread;
	
	LoginCallback(LoginThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onResult(ActionResult ar) {
		thread.action.handleResult(ar);
		if(ar.getCode() == 200) {
			HashMap result = (HashMap) ar.getResult().get("login");
			boolean isSuccess = Boolean.valueOf(result.get("is_success").toString());
			if (isSuccess) {
				CachePrefs.getInstance(thread.action.context);
				// The cities and customer_phone values are read before the writes below and put
				// back afterwards, so they carry the same values into the new login.
				String cities = CachePrefs.getValue("cities");
				CachePrefs.getInstance(thread.action.context);
				String customerPhone = CachePrefs.getValue("customer_phone");
				// Concatenating with "" turns a missing sid or mid into the text null rather than
				// a null reference.
				String sid = "" + result.get("sid");
				String mid = "" + result.get("mid");
				String cityId;
				// An empty or missing city_id keeps the current UserSession city. For example,
				// city_id "" falls back to UserSession.getCityId().
				if (result.get("city_id") != null && !"".equals(result.get("city_id"))) {
					cityId = (String)result.get("city_id");
				} else {
					cityId = UserSession.getCityId();
				}
				UserSession.getOrders().clear();
				UserSession.setSessionId(sid);
				UserSession.setMid(mid);
				UserSession.setCityId(cityId);
				UserSession.setMobile((String) thread.action.params.get("mobile"));
				UserSession.setPassword((String) thread.action.params.get("password"));
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("login_time", VcardUtils.DATE_FORMAT.format(new Date()));
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("mid", mid);
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("sid", sid);
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("city_id", cityId);
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("mobile", (String) thread.action.params.get("mobile"));
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("password", (String) thread.action.params.get("password"));
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("cities", cities);
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("customer_phone", customerPhone);
				UserSession.loadSession(thread.action.context);
			}
		}
		if(thread.listener != null) {
			thread.listener.onResult(ar);
		}
	}
	
}
