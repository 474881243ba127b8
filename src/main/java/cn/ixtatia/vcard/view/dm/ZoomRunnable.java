/*
 * Frame step for ZoomImageView.animateZoom. Each run calls scaleAt with startScale plus scaleDelta
 * times elapsed ms, capped at 200, about a fixed focus. It reposts itself on the view's handler
 * until 200 ms have passed, ending on the requested scale unless scaleAt clamps it.
 */
package cn.ixtatia.vcard.view.dm;

final class ZoomRunnable implements Runnable {

	final ZoomImageView view;
	final float duration;
	final long startTime;
	final float startScale;
	final float scaleDelta;
	final float focusX;
	final float focusY;

	ZoomRunnable(ZoomImageView view, long startTime, float startScale, float scaleDelta, float focusX, float focusY) {
		this.view = view;
		this.duration = 200;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleDelta = scaleDelta;
		this.focusX = focusX;
		this.focusY = focusY;
	}

	public final void run() {
		long now = System.currentTimeMillis();
		float currentMs = Math.min(this.duration, now - startTime);
		float newScale = this.startScale + (this.scaleDelta * currentMs);
		view.scaleAt(newScale, this.focusX, this.focusY);
		if (currentMs < duration) {
			view.handler.post(this);
		}
	}
}
