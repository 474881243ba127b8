/*
 * Action for the checkAuthCode call, built from a context and a params map. getMethod returns that
 * name, and execute hands the work to a CheckAuthCodeThread.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class CheckAuthCodeAction extends BaseAction {

	@SuppressWarnings("unused")
	private final String TAG = CheckAuthCodeAction.class.getSimpleName();

	public CheckAuthCodeAction(final Context context,
			final HashMap<String, Object> params) {
		super(context, params);
	}

	/**
	 * Starts a new thread on each call and returns without waiting for the reply.
	 */
	public final void execute(final ResponseListener callback) {
		new CheckAuthCodeThread(this, callback).start();
	}

	@Override
	public final String getMethod() {
		return "checkAuthCode";
	}
}
