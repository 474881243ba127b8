package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

/**
 * Requests DM info. execute returns at once, and GetDmInfoCallback calls the listener after the
 * response.
 */
public class GetDmInfoAction extends BaseAction {

	private final String tag = GetDmInfoAction.class.getSimpleName();

	public GetDmInfoAction(Context context, HashMap params) {
		super(context, params);
	}

	public final void execute(final ResponseListener listener) {
		GetDmInfoThread thread = new GetDmInfoThread(this, listener);
		thread.start();
	}

	@Override
	public final String getMethod() {
		// The wire name is "getDMInfo", with DM in capitals, unlike the class name.
		return "getDMInfo";
	}

}
