/*
 * Starts a change-password request: execute passes this action and the listener to a new
 * ChangePasswordThread, so the request is built and sent off the calling thread.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public final class ChangePasswordAction extends BaseAction {

	private final String tag = "ChangePassword";
	
	public ChangePasswordAction(Context context, HashMap params) {
		super(context, params);
	}
	
	public final void execute(ResponseListener listener) {
		new ChangePasswordThread(this, listener).start();
	}

	@Override
	public final String getMethod() {
		return "changePassword";
	}

}
