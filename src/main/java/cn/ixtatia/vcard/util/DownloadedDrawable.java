/*
 * Placeholder drawable set on an ImageView while a download runs. It holds a weak link back to its
 * DownloadTask, so the loader can find, cancel or check that task from the view alone.
 */
package cn.ixtatia.vcard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class DownloadedDrawable extends BitmapDrawable {
	private final WeakReference taskReference;

	public DownloadedDrawable(DownloadTask task) {
		taskReference = new WeakReference(task);
	}

	public DownloadedDrawable(DownloadTask task, Bitmap bitmap) {
		super(bitmap);
		taskReference = new WeakReference(task);
	}

	/**
	 * Returns null once the task has been garbage collected.
	 */
	public final DownloadTask getDownloadTask() {
		return (DownloadTask) taskReference.get();
	}
}
