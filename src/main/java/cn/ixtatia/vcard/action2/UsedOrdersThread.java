/*
 * Runs the used-orders request on its own thread. run attaches the member and session ids, with no
 * city id, to the action's params and sends them with a UsedOrdersCallback.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class UsedOrdersThread extends Thread {
	
	final UsedOrdersAction action;
	final ResponseListener listener;
	
	UsedOrdersThread(UsedOrdersAction action, ResponseListener listener) {
		this.action = action;
		this.listener = listener;
	}

	@Override
	public final void run() {
		/* attach mid */
		action.attachMemberId();
		/* attach sid */
		action.attachSessionId();
		/* API execution */
		ApiRequest mRequest = new ApiRequest(action.context, action.params);
		mRequest.send(new UsedOrdersCallback(this));
	}

}
