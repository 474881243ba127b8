/*
 * Runs the store-info request on its own thread. run attaches the member and session ids, then
 * latitude and longitude, to the action's params, with no city id, and sends them with a
 * StoreInfoCallback.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class StoreInfoThread extends Thread {
	
	final StoreInfoAction action;
	final ResponseListener listener;
	
	StoreInfoThread(StoreInfoAction action, ResponseListener listener) {
		this.action = action;
		this.listener = listener;
	}

	@Override
	public final void run() {
		/* attach mid */
		action.attachMemberId();
		/* attach sid */
		action.attachSessionId();
		/* attach latitude */
		action.attachLatitude();
		/* attach longitude */
		action.attachLongitude();
		/* API execution */
		ApiRequest mRequest = new ApiRequest(action.context, action.params);
		mRequest.send(new StoreInfoCallback(this));
	}

}
