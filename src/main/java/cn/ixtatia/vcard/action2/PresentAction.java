/*
 * Starts a getPresent request through a new PresentThread. Its callback looks for a
 * getUnUsedOrders block in the response and prepends that block's items to the session.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class PresentAction extends BaseAction {

	private final String tag = PresentAction.class.getName();
	
	public PresentAction(Context context, HashMap params) {
		super(context, params);
	}
	
	public final void execute(ResponseListener listener) {
		new PresentThread(this, listener).start();
	}

	@Override
	public final String getMethod() {
		return "getPresent";
	}

}
