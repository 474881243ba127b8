/*
 * Builds a getMallInfo request; execute starts a GetMallInfoThread and returns at once, so the
 * listener is called later from GetMallInfoCallback.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class GetMallInfoAction extends BaseAction {

	private final String tag = GetMallInfoAction.class.getSimpleName();

	public GetMallInfoAction(Context context, HashMap params) {
		super(context, params);
	}

	public final void execute(final ResponseListener listener) {
		GetMallInfoThread thread = new GetMallInfoThread(this, listener);
		thread.start();
	}

	@Override
	public final String getMethod() {
		return "getMallInfo";
	}

}
