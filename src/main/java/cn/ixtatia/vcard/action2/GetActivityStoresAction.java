/*
 * Action for the getActivityStores call. It keeps the given context and params, getMethod returns
 * that name, and execute starts a GetActivityStoresThread for the work.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class GetActivityStoresAction extends BaseAction {

	@SuppressWarnings("unused")
	private final String TAG = GetActivityStoresAction.class.getSimpleName();

	public GetActivityStoresAction(final Context context,
			final HashMap<String, Object> params) {
		super(context, params);
	}

	/**
	 * Returns at once. Each call runs its own thread, so two calls send two requests.
	 */
	public final void execute(final ResponseListener callback) {
		new GetActivityStoresThread(this, callback).start();

	}

	@Override
	public final String getMethod() {
		return "getActivityStores";
	}
}
