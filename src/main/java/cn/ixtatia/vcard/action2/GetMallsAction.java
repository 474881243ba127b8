/*
 * The server method name getMalls is stamped into params by the BaseAction constructor, and
 * GetMallsThread adds mid, sid and city_id before the request is sent.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

/**
 * Requests malls. execute returns at once, and GetMallsCallback receives the response.
 */
public class GetMallsAction extends BaseAction {

	private final String tag = GetMallsAction.class.getSimpleName();

	public GetMallsAction(Context context, HashMap params) {
		super(context, params);
	}

	public final void execute(final ResponseListener listener) {
		GetMallsThread thread = new GetMallsThread(this, listener);
		thread.start();
	}

	@Override
	public final String getMethod() {
		return "getMalls";
	}

}
