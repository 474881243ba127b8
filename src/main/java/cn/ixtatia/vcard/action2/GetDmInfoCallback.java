/*
 * Passes the result to the listener after the shared code handling, without extracting any items.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;

final class GetDmInfoCallback implements ResultCallback {
	
	final GetDmInfoThread thread;
	
	GetDmInfoCallback(GetDmInfoThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void onResult(ActionResult result) {
		thread.owner.handleResult(result);
		if (thread.listener != null) {
			thread.listener.onResult(result);
		}
	}
	
}
