/*
 * Handles the set-password response. On code 200 it adopts the sid and mid from the setPassword
 * block, stores the mobile and password from the request params, and clears the session's orders.
 * It writes these to UserSession and CachePrefs. Unlike login, it checks no success flag and keeps
 * the cached city id. The listener, if set, is called whatever the code.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;

import java.util.HashMap;

final class SetPasswordCallback implements ResultCallback {
	
	final SetPasswordThread thread;
	
	SetPasswordCallback(SetPasswordThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onResult(ActionResult ar) {
		thread.action.handleResult(ar);
		if(ar.getCode() == 200) {
			HashMap result = (HashMap) ar.getResult().get("setPassword");
			CachePrefs.getInstance(thread.action.context);
			// The city_id, cities and customer_phone values are read before the writes below and
			// put back afterwards, so they keep their earlier values.
			String city_id = CachePrefs.getValue("city_id");
			CachePrefs.getInstance(thread.action.context);
			String cities = CachePrefs.getValue("cities");
			CachePrefs.getInstance(thread.action.context);
			String customerPhone = CachePrefs.getValue("customer_phone");
			// As in login, the concatenation turns a missing sid or mid into the text null.
			String sid = "" + result.get("sid");
			String mid = "" + result.get("mid");
			UserSession.setSessionId(sid);
			UserSession.setMid(mid);
			UserSession.setMobile((String) thread.action.params.get("mobile"));
			UserSession.setPassword((String) thread.action.params.get("password"));
			UserSession.getOrders().clear();
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("mid", mid);
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("sid", sid);
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("password", (String) thread.action.params.get("password"));
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("mobile", (String) thread.action.params.get("mobile"));
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("city_id", city_id);
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("cities", cities);
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("customer_phone", customerPhone);
		}
		if(thread.listener != null) {
			thread.listener.onResult(ar);
		}
	}
	
}
