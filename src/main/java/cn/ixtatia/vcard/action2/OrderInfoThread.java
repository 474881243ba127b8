/*
 * Runs the order-info request on its own thread. run attaches the member, session and city ids to
 * the action's params, then sends them with an OrderInfoCallback.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class OrderInfoThread extends Thread {
	
	final OrderInfoAction action;
	final ResponseListener listener;
	
	OrderInfoThread(OrderInfoAction action, ResponseListener listener) {
		this.action = action;
		this.listener = listener;
	}

	@Override
	public final void run() {
		/* attach mid */
		action.attachMemberId();
		/* attach sid */
		action.attachSessionId();
		/* attach city */
		action.attachCityId();
		/* API execution */
		ApiRequest mRequest = new ApiRequest(action.context, action.params);
		mRequest.send(new OrderInfoCallback(this));
	}

}
