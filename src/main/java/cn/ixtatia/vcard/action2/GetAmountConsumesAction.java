/*
 * Action for the getAmountConsumes call, made from a context and a params map. getMethod supplies
 * that name, and execute hands off to a GetAmountConsumesThread.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class GetAmountConsumesAction extends BaseAction {

	@SuppressWarnings("unused")
	private final String TAG = GetAmountConsumesAction.class.getSimpleName();

	public GetAmountConsumesAction(final Context context,
			final HashMap<String, Object> params) {
		super(context, params);
	}

	/**
	 * Starts a new thread on every call and returns without waiting for any result.
	 */
	public final void execute(final ResponseListener callback) {
		new GetAmountConsumesThread(this, callback).start();
	}

	@Override
	public final String getMethod() {
		return "getAmountConsumes";
	}

}
