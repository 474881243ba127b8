/*
 * Worker thread for one getActivityInfo request. run calls attachMemberId, attachSessionId and
 * attachCityId, in that order, on the action. Then it sends an ApiRequest built from the action's
 * context and params, with a callback holding this thread.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class GetActivityInfoThread extends Thread {

	final GetActivityInfoAction request;

	final ResponseListener callback;

	GetActivityInfoThread(final GetActivityInfoAction request,
			final ResponseListener callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void run() {

		request.attachMemberId();
		request.attachSessionId();
		request.attachCityId();
		final ApiRequest apiRequest = new ApiRequest(request.context,
				request.params);
		apiRequest.send(new GetActivityInfoCallback(this));
	}
}
