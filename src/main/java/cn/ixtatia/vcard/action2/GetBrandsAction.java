/*
 * Builds a getBrands request; execute starts a GetBrandsThread and returns at once, so the
 * listener is called later from GetBrandsCallback.
 */
package cn.ixtatia.vcard.action2;

import android.content.Context;

import cn.ixtatia.vcard.action.BaseAction;
import cn.ixtatia.vcard.action.ResponseListener;

import java.util.HashMap;

public class GetBrandsAction extends BaseAction {
	
	private final String tag = GetBrandsAction.class.getSimpleName();

	public GetBrandsAction(Context context, HashMap params) {
		super(context, params);
	}
	
	public final void execute(final ResponseListener listener) {
		GetBrandsThread thread = new GetBrandsThread(this, listener);
		thread.start();
	}

	@Override
	public final String getMethod() {
		return "getBrands";
	}

}
