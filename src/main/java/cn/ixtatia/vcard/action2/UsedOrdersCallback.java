/*
 * Handles the used-orders response. On code 200 it reads the items under getUsedOrders, filters
 * them with VcardUtils.filterItems and sets them on the ActionResult. The listener, if set, is
 * then called whatever the code was.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;
import java.util.List;

final class UsedOrdersCallback implements ResultCallback {
	
	final UsedOrdersThread thread;
	
	UsedOrdersCallback(UsedOrdersThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onResult(ActionResult ar) {
		thread.action.handleResult(ar);
		/* onSuccess */
		if(ar.getCode() == 200) {
			HashMap result = (HashMap) ar.getResult().get("getUsedOrders");
			List items = (List)result.get("items");
			List filtered = VcardUtils.filterItems(items);
			ar.setItems(filtered);
		}
		if(thread.listener != null) {
			thread.listener.onResult(ar);
		}
	}
	
}
