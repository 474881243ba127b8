/*
 * Click handler for the reset button that returns both the main gallery and the thumbnail strip to
 * the first image.
 */
package cn.ixtatia.vcard.view.dm;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
	
	final DMView view;
	ResetClickListener(DMView view){
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.gallery.setSelection(0);
		view.thumbnailGallery.setSelection(0);
	}

}
