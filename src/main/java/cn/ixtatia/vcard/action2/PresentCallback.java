/*
 * Handles the getPresent response. On code 200, if the response carries a getUnUsedOrders block
 * with items, those items go to the front of UserSession's item list and the session's orders are
 * saved as JSON in CachePrefs. Otherwise the response reaches the listener, if set, unchanged.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class PresentCallback implements ResultCallback {
	
	final PresentThread thread;
	
	PresentCallback(PresentThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onResult(ActionResult ar) {
		thread.action.handleResult(ar);
		if(ar.getCode() == 200) {
			if(ar.getResult().get("getUnUsedOrders") != null) {
				HashMap orders = (HashMap)ar.getResult().get("getUnUsedOrders");
				ArrayList pageItems = (ArrayList)orders.get("items");
				if(pageItems != null) {
					/* prepend in reverse so the original order is kept */
					for (int i = pageItems.size()-1; i >= 0; i--) {
					    // Example: with items [a, b] and cached [c], i runs 1 then 0, giving [b,
					    // c] and then [a, b, c].
					    UserSession.getItems().add(0, pageItems.get(i));
					}
					CachePrefs.getInstance(thread.action.context);
					CachePrefs.putValue("getUnUsedOrders", JsonUtil.mapToJson(UserSession.getOrders()));
				}
			}
		}
		if(thread.listener != null) {
			thread.listener.onResult(ar);
		}
	}
	
}
