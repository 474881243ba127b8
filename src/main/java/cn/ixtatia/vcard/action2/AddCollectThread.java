/*
 * Runs one add-collect request on its own thread. It calls the action's two attach methods, builds
 * an ApiRequest from the action's context and params, and sends it. AddCollectCallback later reads
 * owner and listener back from this thread.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class AddCollectThread extends Thread {
	
	final AddCollectAction owner;
	final ResponseListener listener;
	
	AddCollectThread(AddCollectAction owner, ResponseListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run() {
		/* attach mid */
		owner.attachMemberId();
		/* attach sid */
		owner.attachSessionId();
		/* API execution */
		ApiRequest mRequest = new ApiRequest(owner.context, owner.params);
		mRequest.send(new AddCollectCallback(this));
	}
	
}
