/*
 * Runs the store search on its own thread. run attaches the member, session and city ids, then
 * longitude and latitude, to the action's params, and sends them with a SearchStoresCallback.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class SearchStoresThread extends Thread {
	
	final SearchStoresAction action;
	final ResponseListener listener;
	
	SearchStoresThread(SearchStoresAction action, ResponseListener listener) {
		this.action = action;
		this.listener = listener;
	}

	@Override
	public final void run() {
		/* attach mid */
		action.attachMemberId();
		/* attach sid */
		action.attachSessionId();
		/* attach cid */
		action.attachCityId();
		/* attach longitude */
		action.attachLongitude();
		/* attach latitude */
		action.attachLatitude();
		/* API execution */
		ApiRequest mRequest = new ApiRequest(action.context, action.params);
		mRequest.send(new SearchStoresCallback(this));
	}

}
