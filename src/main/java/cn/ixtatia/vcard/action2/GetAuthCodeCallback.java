/*
 * Runs the shared code handling on the thread's request, then forwards the unchanged result to the
 * thread's callback, if one was given.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;

final class GetAuthCodeCallback implements ResultCallback {

	final GetAuthCodeThread task;

	GetAuthCodeCallback(GetAuthCodeThread getAuthCodeThread) {
		task = getAuthCodeThread;
	}

	@Override
	public void onResult(ActionResult result) {
		task.request.handleResult(result);
		if(task.callback != null) {
			task.callback.onResult(result);
		}
	}
	
}
