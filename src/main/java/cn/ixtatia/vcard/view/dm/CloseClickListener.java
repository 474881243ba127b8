/*
 * Click handler for DMView's close button; a click finishes the hosting activity.
 */
package cn.ixtatia.vcard.view.dm;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	final DMView view;
	CloseClickListener(DMView view){
		this.view = view;
	}

	@Override
	public final void onClick(final View v) {
		view.finish();
	}

}
