/*
 * Gesture callbacks that MyGallery feeds through its GestureDetector. A double tap animates the
 * selected page between its fit scale and 1:1 about the screen centre, and a single tap shows the
 * activity's controls again.
 */
package cn.ixtatia.vcard.view.dm;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final MyGallery gallery;

	GalleryGestureListener(MyGallery gallery) {
		this.gallery = gallery;
	}

	public final boolean onDoubleTap(MotionEvent e) {
		View curView = this.gallery.getSelectedView();
		if (curView instanceof ZoomImageView) {
			gallery.currentView = (ZoomImageView) curView;
		} else {
			return true;
		}

		// A page zoomed past fit returns to fit; otherwise it zooms to 1. For example, with fit
		// 0.5 and current scale 0.5, the page zooms to 1.
		if (gallery.currentView.getCurrentScale() > gallery.currentView
				.getFitScale()) {
			gallery.currentView.animateZoom(
					gallery.currentView.getFitScale(), DMView.screenWidth / 2,
					DMView.screenHeight / 2);
		} else {
			gallery.currentView.animateZoom((float) 1,
					DMView.screenWidth / 2, DMView.screenHeight / 2);
		}
		return true;
	}

	public final boolean onSingleTapUp(MotionEvent event) {
		int pos = gallery.getSelectedItemPosition();
		gallery.activity.showControls(pos);
		return true;
	}
}
