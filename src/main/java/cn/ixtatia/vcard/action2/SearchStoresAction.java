/*
 * Starts a searchStores request through a new SearchStoresThread, whose params carry ids and the
 * device position. The callback hands filtered store items to the listener.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class SearchStoresAction extends BaseAction {
	
	private final String tag = SearchStoresAction.class.getSimpleName();

	public SearchStoresAction(Context context, HashMap params) {
		super(context, params);
	}
	
	public final void execute(ResponseListener listener) {
		new SearchStoresThread(this, listener).start();
	}

	@Override
	public final String getMethod() {
		return "searchStores";
	}

}
