/*
 * Frame step for ZoomImageView's vertical snap-back. Each run moves the view by speed times
 * elapsed ms, capped at 200, minus the offset already recorded in lastScrollOffset. It reposts
 * itself until 200 ms have passed.
 */
package cn.ixtatia.vcard.view.dm;

final class ScrollRunnable implements Runnable {

	final ZoomImageView view;
	final float duration;
	final long startTime;
	final float speed;

	ScrollRunnable(ZoomImageView view, long startTime, float speed) {
		this.view = view;
		this.duration = 200;
		this.startTime = startTime;
		this.speed = speed;
	}

	public final void run() {
		long now = System.currentTimeMillis();
		float currentMs = Math.min(this.duration, now - startTime);
		view.translate(0, (speed * currentMs) - view.lastScrollOffset);
		view.lastScrollOffset = speed * currentMs;
		if (currentMs < duration) {
			view.handler.post(this);
		}
	}
}
