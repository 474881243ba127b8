/*
 * Builds a getMallAbout request; execute starts a GetMallAboutThread and returns at once, and
 * GetMallAboutCallback later passes the result to the listener.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class GetMallAboutAction extends BaseAction {

	private final String tag = GetMallAboutAction.class.getSimpleName();

	public GetMallAboutAction(Context context, HashMap params) {
		super(context, params);
	}

	public final void execute(final ResponseListener listener) {
		GetMallAboutThread thread = new GetMallAboutThread(this, listener);
		thread.start();
	}

	@Override
	public final String getMethod() {
		return "getMallAbout";
	}

}
