/*
 * Starts the init request by passing itself and the listener to a new InitThread. InitCallback
 * later fills the session with ids, cities and the customer phone.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public final class InitAction extends BaseAction {

	private final String tag = "InitAction";
	
	public InitAction(Context context, HashMap params) {
		super(context, params);
	}
	
	public final void execute(ResponseListener listener) {
		new InitThread(this, listener).start();
	}

	@Override
	public final String getMethod() {
		return "init";
	}

}
