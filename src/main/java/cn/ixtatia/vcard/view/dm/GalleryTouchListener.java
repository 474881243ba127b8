/*
 * Touch listener on MyGallery that handles two-finger zoom of the selected page. ACTION_DOWN
 * records the page's current scale. The first two-finger move records the finger gap, and each
 * later move scales to startScale times the current gap divided by that first gap. Every path
 * returns false, so the gallery still processes the event itself.
 */
package cn.ixtatia.vcard.view.dm;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class GalleryTouchListener implements View.OnTouchListener {

	final MyGallery gallery;
	float startDistance;
	float startScale;

	GalleryTouchListener(MyGallery gallery) {
		this.gallery = gallery;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		View curView = gallery.getSelectedView();
		if (curView instanceof ZoomImageView) {
			gallery.currentView = (ZoomImageView) curView;
		} else {
			return false;
		}

		gallery.currentView.setScaleType(ImageView.ScaleType.MATRIX);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startDistance = 0;
			startScale = gallery.currentView.getCurrentScale();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			gallery.activity.hideControls();
			if (event.getPointerCount() == 2) {
				float dx = event.getX(0) - event.getX(1);
				float dy = event.getY(0) - event.getY(1);
				float newDistance = (float) Math.sqrt(dx * dx + dy * dy);
				if (startDistance == 0) {
					startDistance = newDistance;
				} else {
					// A gap growing from 100 to 150 px at startScale 0.5 gives 0.75. The focus
					// passed is the first pointer's position, because dx plus getX(1) equals
					// getX(0).
					float scale = (newDistance / startDistance) * startScale;
					gallery.currentView.scaleAt(scale, dx + event.getX(1),
							dy + event.getY(1));
				}
			}
		}
		return false;
	}
}
