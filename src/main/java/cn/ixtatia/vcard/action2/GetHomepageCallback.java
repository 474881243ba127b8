/*
 * Runs the shared code handling, then on code 200 stores the filtered getHomepage items in the
 * result before calling the listener. The local empty list is never applied on other codes, so the
 * result keeps its existing items.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class GetHomepageCallback implements ResultCallback {
	
	final GetHomepageThread thread;
	
	GetHomepageCallback(GetHomepageThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void onResult(ActionResult result) {
		thread.owner.handleResult(result);
		List items = new ArrayList();
		if(result.getCode() == 200) {
			HashMap data = (HashMap) result.getResult().get("getHomepage");
			List list = (List) data.get("items");
			items = VcardUtils.filterItems(list);
			result.setItems(items);
		}
		if (thread.listener != null) {
			thread.listener.onResult(result);
		}
	}
	
}
