/*
 * Passes a delete result to the task's request, then hands the same object to the task's callback
 * if there is one.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;

final class DeleteCollectCallback implements ResultCallback {

	final DeleteCollectThread task;

	DeleteCollectCallback(final DeleteCollectThread task) {
		this.task = task;
	}

	@Override
	public final void onResult(final ActionResult result) {

		task.request.handleResult(result);
		if (task.callback != null) {
			task.callback.onResult(result);
		}
	}
}
