/*
 * Runs the unused-orders request on its own thread. run attaches the member, session and city ids
 * to the action's params, then sends them with an UnUsedOrdersCallback.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class UnUsedOrdersThread extends Thread {
	
	final UnUsedOrdersAction action;
	final ResponseListener listener;
	
	UnUsedOrdersThread(UnUsedOrdersAction action, ResponseListener listener) {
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
		/* API execution */
		ApiRequest mRequest = new ApiRequest(action.context, action.params);
		mRequest.send(new UnUsedOrdersCallback(this));
	}

}
