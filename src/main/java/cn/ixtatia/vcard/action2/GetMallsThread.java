/*
 * Attaches mid, sid and city_id to the owner's params, then sends them through ApiRequest with a
 * GetMallsCallback holding this thread.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class GetMallsThread extends Thread {
	
	final GetMallsAction owner;
	final ResponseListener listener;
	
	GetMallsThread(GetMallsAction action, ResponseListener listener) {
		owner = action;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		owner.attachMemberId();
		owner.attachSessionId();
		owner.attachCityId();
		new ApiRequest(owner.context, owner.params).send(new GetMallsCallback(this));
	}

}
