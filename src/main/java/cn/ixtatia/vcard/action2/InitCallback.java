/*
 * Handles the init response. The action's shared handling runs first, then UserSession and
 * CachePrefs are updated, and the listener is notified if one was given. On code 200 it stores the
 * ids from getMemberInfo when no credentials exist yet, merges the received cities with the cached
 * ones, and saves the customer phone. On any other code it rebuilds the city list from the cache
 * alone.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;
import java.util.List;

final class InitCallback implements ResultCallback {
	
	final InitThread thread;
	
	InitCallback(InitThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onResult(ActionResult ar) {
		thread.action.handleResult(ar);
		if(ar.getCode() == 200) {
			HashMap result = ar.getResult();
			/** update getMemberInfo **/
			if(!VcardUtils.hasCredentials()) {
				// Runs only when VcardUtils.hasCredentials() is false, so ids already held are
				// kept. Both ids are written to UserSession and to CachePrefs.
				String sid = (String) ((HashMap)result.get("getMemberInfo")).get("sid");
				String mid = (String) ((HashMap)result.get("getMemberInfo")).get("mid");
				UserSession.setMid(mid);
				UserSession.setSessionId(sid);
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("mid", mid);
				CachePrefs.getInstance(thread.action.context);
				CachePrefs.putValue("sid", sid);
			}
			/** end of getMemberInfo **/
			List pageItems = (List) result.get("getCities");
			/** update getCities **/
			List cacheItems = UserSession.getCities();
			List allCity = thread.action.mergePageAndCache(pageItems, cacheItems, "cities");
			UserSession.setCities(allCity);
			/** end of getCities **/
			String customerPhone = (String) ((HashMap)result.get("init")).get("customer_phone");
			UserSession.setCustomerPhone(customerPhone);
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("customer_phone", UserSession.getCustomerPhone());
		} else {
			/** update getCities **/
			List cacheItems = UserSession.getCities();
			List allCity = thread.action.paginateOrLoadCache(cacheItems, "cities");
			UserSession.setCities(allCity);
			/** end of getCities **/
		}
		// Set on both branches, before the listener is called.
		UserSession.enabled = true;
		if(thread.listener != null) {
			thread.listener.onResult(ar);
		}
	}
	
}
