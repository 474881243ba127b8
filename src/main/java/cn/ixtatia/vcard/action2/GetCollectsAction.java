/*
 * Builds a getCollects request; execute starts a GetCollectsThread and returns at once, and
 * GetCollectsCallback later delivers the result to the listener.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class GetCollectsAction extends BaseAction {

	private final String tag = GetCollectsAction.class.getSimpleName();
	
	public GetCollectsAction(Context context, HashMap params) {
		super(context, params);
	}
	
	public final void execute(final ResponseListener listener) {
		GetCollectsThread thread = new GetCollectsThread(this, listener);
		thread.start();
	}

	@Override
	public final String getMethod() {
		return "getCollects";
	}
	
}
