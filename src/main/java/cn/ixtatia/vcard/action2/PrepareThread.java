package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class PrepareThread extends Thread {
	
	final AddCollectAction owner;
	final ResponseListener listener;
	
	PrepareThread(AddCollectAction owner, ResponseListener listener) {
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
		mRequest.send(new PrepareCallback(this));
	}
	
}
