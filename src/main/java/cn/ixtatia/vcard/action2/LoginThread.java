/*
 * Sends the login request on its own thread. Unlike the other threads here, it attaches no member,
 * session or city id and passes the params to ApiRequest as given.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class LoginThread extends Thread {
	
	final LoginAction action;
	final ResponseListener listener;
	
	LoginThread(LoginAction action, ResponseListener listener) {
		this.action = action;
		this.listener = listener;
	}

	@Override
	public final void run() {
		/* API execution */
		ApiRequest mRequest = new ApiRequest(action.context, action.params);
		mRequest.send(new LoginCallback(this));
	}

}
