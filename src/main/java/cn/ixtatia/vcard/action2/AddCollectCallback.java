/*
 * Passes each add-collect reply first to the owning action's handleResult and then, when one was
 * given, to the caller's listener.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;

final class AddCollectCallback implements ResultCallback {
	
	final AddCollectThread thread;
	
	AddCollectCallback(AddCollectThread thread) {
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
