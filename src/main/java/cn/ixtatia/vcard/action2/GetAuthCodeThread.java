/*
 * Worker thread for one getAuthCode request. It runs the two attach calls and then sends an
 * ApiRequest. Its GetAuthCodeCallback calls the action's handleResult and then the listener, when
 * that listener is non-null.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class GetAuthCodeThread extends Thread {

	final GetAuthCodeAction request;

	final ResponseListener callback;

	GetAuthCodeThread(final GetAuthCodeAction request,
			final ResponseListener callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void run() {

		request.attachMemberId();
		request.attachSessionId();
		final ApiRequest apiRequest = new ApiRequest(request.context,
				request.params);
		apiRequest.send(new GetAuthCodeCallback(this));
	}
}
