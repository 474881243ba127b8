/*
 * Builds a getConsumes request; execute starts a GetConsumesThread and returns at once, and
 * GetConsumesCallback later delivers the result to the listener.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class GetConsumesAction extends BaseAction {

	private final String tag = GetConsumesAction.class.getSimpleName();
	
	public GetConsumesAction(Context context, HashMap params) {
		super(context, params);
	}
	
	public final void execute(final ResponseListener listener) {
		GetConsumesThread thread = new GetConsumesThread(this, listener);
		thread.start();
	}

	@Override
	public final String getMethod() {
		return "getConsumes";
	}
	
}
