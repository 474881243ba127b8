/*
 * Attaches mid, sid and city_id to the owner's params, then sends them through ApiRequest with a
 * callback that reads this thread's owner and listener.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class GetBrandsThread extends Thread {
	
	final GetBrandsAction owner;
	final ResponseListener listener;
	
	GetBrandsThread(GetBrandsAction action, ResponseListener listener) {
		owner = action;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		owner.attachMemberId();
		owner.attachSessionId();
		owner.attachCityId();
		new ApiRequest(owner.context, owner.params)
				.send(new GetBrandsCallback(this));
	}

}
