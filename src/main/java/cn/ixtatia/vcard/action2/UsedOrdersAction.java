/*
 * Starts a getUsedOrders request through a new UsedOrdersThread. Unlike the unused-orders path,
 * its callback only filters the items and leaves the session and cache alone.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class UsedOrdersAction extends BaseAction {
	
	private final String tag = UsedOrdersAction.class.getSimpleName();

	public UsedOrdersAction(Context context, HashMap params) {
		super(context, params);
	}
	
	public final void execute(ResponseListener listener) {
		new UsedOrdersThread(this, listener).start();
	}

	@Override
	public final String getMethod() {
		return "getUsedOrders";
	}

}
