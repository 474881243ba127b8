/*
 * Fetches one bitmap for an ImageView in the background. doInBackground downloads it through the
 * loader off the main thread, and onPostExecute caches the result and shows it. In CORRECT mode
 * the bitmap is shown only if the view still points at this task; in the other modes it is shown
 * regardless. The view is held through a weak reference, so a pending download does not keep it
 * alive.
 */
package cn.ixtatia.vcard.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class DownloadTask extends AsyncTask {
	final ImageLoader loader;
	String url;
	private final WeakReference imageViewReference;

	public DownloadTask(ImageLoader loader, ImageView imageView) {
		this.loader = loader;
		imageViewReference = new WeakReference(imageView);
	}

	protected final Object doInBackground(Object[] params) {
		// Stored here so cancelPotentialDownload can compare it with a later request for the same
		// view; until this runs it stays null.
		url = ((String[]) params)[0];
		return loader.downloadBitmap(url);
	}

	protected final void onPostExecute(Object obj) {
		Bitmap bitmap = (Bitmap) obj;
		// A cancelled task's result is discarded, so the caching and display steps below do
		// nothing for it.
		if (isCancelled()) {
			bitmap = null;
		}
		loader.cacheBitmap(url, bitmap);
		if (imageViewReference != null) {
			ImageView imageView = (ImageView) imageViewReference.get();
			DownloadTask task = ImageLoader.getDownloadTask(imageView);
			// In CORRECT mode the view's DownloadedDrawable must still reference this task; if a
			// newer request has taken the view, this result is dropped.
			if (imageView != null && (this == task || loader.mode != LoadMode.CORRECT) && bitmap != null) {
				imageView.setImageBitmap(bitmap);
				// save to the image cache
				ImageCache.saveBitmap(bitmap, url);
			}
		}
	}
}
