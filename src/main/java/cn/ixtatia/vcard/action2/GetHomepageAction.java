/*
 * Builds a getHomepage request; execute starts a GetHomepageThread and returns at once, so the
 * listener is called later from GetHomepageCallback.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class GetHomepageAction extends BaseAction {

	private final String tag = GetHomepageAction.class.getSimpleName();

	public GetHomepageAction(Context context, HashMap params) {
		super(context, params);
	}

	public final void execute(final ResponseListener listener) {
		GetHomepageThread thread = new GetHomepageThread(this, listener);
		thread.start();
	}

	@Override
	public final String getMethod() {
		return "getHomepage";
	}

}
