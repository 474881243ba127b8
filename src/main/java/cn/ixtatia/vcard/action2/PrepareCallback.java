package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;

final class PrepareCallback implements ResultCallback {
	
	final PrepareThread thread;
	
	PrepareCallback(PrepareThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onResult(ActionResult ar) {
		thread.owner.handleResult(ar);
		if(thread.listener != null) {
			thread.listener.onResult(ar);
		}
	}
	
}
