/*
 * Action for the deleteCollect call, made from a context and a params map. getMethod gives that
 * name, and execute passes the work to a DeleteCollectThread.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class DeleteCollectAction extends BaseAction {

	@SuppressWarnings("unused")
	private final String TAG = DeleteCollectAction.class.getSimpleName();

	public DeleteCollectAction(final Context context,
			final HashMap<String, Object> params) {
		super(context, params);
	}

	/**
	 * Each call starts a separate thread and returns at once, before any reply.
	 */
	public final void execute(final ResponseListener callback) {
		new DeleteCollectThread(this, callback).start();
	}

	@Override
	public final String getMethod() {
		return "deleteCollect";
	}
}
