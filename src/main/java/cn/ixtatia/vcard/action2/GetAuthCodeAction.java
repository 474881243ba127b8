/*
 * Action for the getAuthCode call, built from a context and a params map. getMethod returns that
 * name, and execute passes the work to a GetAuthCodeThread.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class GetAuthCodeAction extends BaseAction {

	@SuppressWarnings("unused")
	private final String TAG = GetAuthCodeAction.class.getSimpleName();

	public GetAuthCodeAction(final Context context,
			final HashMap<String, Object> params) {
		super(context, params);
	}

	/**
	 * Each call starts its own thread and returns before the request is sent.
	 */
	public final void execute(final ResponseListener callback) {
		new GetAuthCodeThread(this, callback).start();
	}

	@Override
	public final String getMethod() {
		return "getAuthCode";
	}
}
