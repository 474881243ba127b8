/*
 * Worker thread for one getActivityStores request. Like the other activity requests, it attaches
 * the city id as well as the member and session ids. Only then does it build the ApiRequest from
 * the action's context and params and send it.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class GetActivityStoresThread extends Thread {

	final GetActivityStoresAction request;

	final ResponseListener callback;

	GetActivityStoresThread(final GetActivityStoresAction request,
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
		apiRequest.send(new GetActivityStoresCallback(this));
	}
}
