/*
 * Handles the unused-orders response. On code 200 it filters the received items and merges each
 * one with the cached session item that has the same order_no. It then replaces the session's
 * orders with the response block and saves them as JSON. The merged, filtered list is set on the
 * ActionResult before the listener runs.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.JsonUtil;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

final class UnUsedOrdersCallback implements ResultCallback {
	
	final UnUsedOrdersThread thread;
	
	UnUsedOrdersCallback(UnUsedOrdersThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onResult(ActionResult ar) {
		thread.action.handleResult(ar);
		if(ar.getCode() == 200) {
			HashMap result = (HashMap) ar.getResult().get("getUnUsedOrders");
			List netList = (List)result.get("items");
			List filtered = VcardUtils.filterItems(netList);
			List orders = UserSession.getItems();
			for (int i = 0; i < filtered.size(); i++) {
				HashMap params = (HashMap)((HashMap)filtered.get(i)).get("param");
				String orderNo = (String)params.get("order_no");
				// Because of the break below, only the first cached item with a matching order_no
				// is merged. A received item with no match is left as received.
				for (int j = 0; j < orders.size(); j++) {
					HashMap cachedOrderParams = (HashMap)((HashMap)orders.get(j)).get("param");
					Object cacheNo = cachedOrderParams.get("order_no");
					/* match those with the same order no. */
					if(orderNo.equals(cacheNo)) {
						Set<Entry<String, Object>> set = ((HashMap)orders.get(j)).entrySet();
						Iterator<Entry<String, Object>> itr = set.iterator();
						while(itr.hasNext()) {
							// Example: cached {param: P1, note: x} and received {param: P2}, where
							// P2 has no getOrderInfo, give {param: P1, note: x}.
							Entry<String, Object> e = itr.next();
							/* The fields in cached items which are absent in net items, add the missing fields to net items. */
							if(!((HashMap)filtered.get(i)).containsKey(e.getKey())) {
								((HashMap)filtered.get(i)).put(e.getKey(), e.getValue());
							}
							/* keep the cached "param" unless the net one already carries "getOrderInfo" */
							else if("param".equals(e.getKey()) && !params.containsKey("getOrderInfo")) {
								((HashMap)filtered.get(i)).put("param", e.getValue());
							}
						}
						break;
					}
				}
			}
			// The whole response block replaces the session's orders before they are saved as
			// JSON.
			UserSession.setOrders(result);
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("getUnUsedOrders", JsonUtil.mapToJson(UserSession.getOrders()));
			ar.setItems(filtered);
		}
		if(thread.listener != null) {
			thread.listener.onResult(ar);
		}
	}
	
}
