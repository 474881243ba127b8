/*
 * Runs the shared code handling, then on code 200 takes the getBrands map's items from the raw
 * result, filters them with VcardUtils.filterItems and stores them as the result's items. The
 * listener, if any, gets the result afterwards.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class GetBrandsCallback implements ResultCallback {
	
	final GetBrandsThread thread;
	
	GetBrandsCallback(GetBrandsThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void onResult(ActionResult result) {
		thread.owner.handleResult(result);
		List items = new ArrayList();
		if(result.getCode() == 200) {
			// On code 200 the result must hold a getBrands map with an items list.
			HashMap data = (HashMap) result.getResult().get("getBrands");
			List list = (List) data.get("items");
			items = VcardUtils.filterItems(list);
		}
		// On failure the result carries an empty list
		result.setItems(items);
		if (thread.listener != null) {
			thread.listener.onResult(result);
		}
	}
	
}
