/*
 * Processes a getActivities response. After the request has handled it, a code 200 result has its
 * items list taken from the getActivities map, passed through VcardUtils.filterItems, and set back
 * on the result before the callback sees it.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;
import java.util.List;

final class GetActivitiesCallback implements ResultCallback {

	final GetActivitiesThread task;

	GetActivitiesCallback(final GetActivitiesThread task) {
		this.task = task;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(final ActionResult result) {

		task.request.handleResult(result);
		if (result.getCode() == 200) {
			final List<HashMap<Object, Object>> unfiltered = (List<HashMap<Object, Object>>) ((HashMap<Object, Object>) result
					.getResult().get("getActivities")).get("items");
			final List<HashMap<Object, Object>> filtered = VcardUtils
					.filterItems(unfiltered);
			result.setItems(filtered);
		}

		// The callback runs for every code, including failures, whose items are left untouched.
		if (task.callback != null) {
			task.callback.onResult(result);
		}
	}
}
