/*
 * Handles a getActivityStores response. The request handles it first, and on code 200 the items
 * list under getActivityStores is filtered through VcardUtils.filterItems and stored back on the
 * result.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;
import java.util.List;

final class GetActivityStoresCallback implements ResultCallback {

	final GetActivityStoresThread task;

	GetActivityStoresCallback(final GetActivityStoresThread task) {
		this.task = task;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(final ActionResult result) {

		task.request.handleResult(result);
		if (result.getCode() == 200) {

			final List<HashMap<Object, Object>> unfiltered = (List<HashMap<Object, Object>>) (((HashMap<Object, Object>) result
					.getResult().get("getActivityStores")).get("items"));
			final List<HashMap<Object, Object>> filtered = VcardUtils
					.filterItems(unfiltered);
			result.setItems(filtered);

		}

		// The callback runs whatever the code, so it must cope with results whose items were never
		// set here.
		if (task.callback != null) {
			task.callback.onResult(result);
		}
	}
}
