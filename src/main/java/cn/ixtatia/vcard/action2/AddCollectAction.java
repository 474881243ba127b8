package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

/**
 * Sends addCollect. The request runs on an AddCollectThread, so execute returns before it completes.
 */
public class AddCollectAction extends BaseAction {

	private final String tag = AddCollectAction.class.getSimpleName();
	
	public AddCollectAction(Context context, HashMap params) {
		super(context, params);
	}

	public final void execute(final ResponseListener listener) {
		AddCollectThread thread = new AddCollectThread(this, listener);
		thread.start();
	}

	@Override
	public final String getMethod() {
		return "addCollect";
	}
	
}
