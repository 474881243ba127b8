/*
 * Passes the order-info result through the action's shared handling and on to the listener
 * unchanged, without touching the session or the cache.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;

final class OrderInfoCallback implements ResultCallback {
	
	final OrderInfoThread thread;
	
	OrderInfoCallback(OrderInfoThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onResult(ActionResult ar) {
		thread.action.handleResult(ar);
		if(thread.listener != null) {
			thread.listener.onResult(ar);
		}
	}
	
}
