/*
 * Attaches only mid and sid, with no city_id, to the owner's params before sending them with a
 * GetConsumesCallback.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.http.ApiRequest;

final class GetConsumesThread extends Thread {
	
	final GetConsumesAction owner;
	final ResponseListener listener;
	
	GetConsumesThread(GetConsumesAction action, ResponseListener listener) {
		owner = action;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		owner.attachMemberId();
		owner.attachSessionId();
		new ApiRequest(owner.context, owner.params).send(new GetConsumesCallback(this));
	}

}
