/*
 * Starts a login request via a new LoginThread. The params are expected to hold mobile and
 * password, which LoginCallback copies into the session on success.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public final class LoginAction extends BaseAction {

	private final String tag = "Login";
	
	public LoginAction(Context context, HashMap params) {
		super(context, params);
	}
	
	public final void execute(ResponseListener listener) {
		new LoginThread(this, listener).start();
	}

	@Override
	public final String getMethod() {
		return "login";
	}

}
