/*
 * Runs the shared code handling, then on code 200 replaces the result's items with the filtered
 * getConsumes items. Other codes leave the items untouched before the listener is called.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;
import java.util.List;

final class GetConsumesCallback implements ResultCallback {
	
	final GetConsumesThread thread;
	
	GetConsumesCallback(GetConsumesThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void onResult(ActionResult result) {
		thread.owner.handleResult(result);
		if(result.getCode() == 200) {
			HashMap data = (HashMap) result.getResult().get("getConsumes");
			List list = (List) data.get("items");
			List items = VcardUtils.filterItems(list);
			result.setItems(items);
		}
		if (thread.listener != null) {
			thread.listener.onResult(result);
		}
	}
	
}
