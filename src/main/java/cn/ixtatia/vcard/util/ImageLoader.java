/*
 * Loads bitmaps for ImageViews by URL through a chain of lookups. It checks an access-ordered
 * memory map of up to 30 strong references, then a soft-reference map fed by entries evicted from
 * it, then ImageCache, and only then the network. displayImage drives this flow; in CORRECT mode
 * it puts a DownloadedDrawable on the view, so later calls and the finishing DownloadTask can tell
 * which request owns the view. Each displayImage call with a non-empty URL pushes back a Handler
 * callback that clears both in-memory maps 60 seconds later. One shared instance is reached
 * through getInstance.
 */
package cn.ixtatia.vcard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import cn.ixtatia.vcard.http.SafeHttpClient;

/**
 * 
 * 这是一个从网络获取图片并自动缓存的工具类。<br>
 * 缓存分为内存中的LRU强引用缓存、SoftReference缓存以及ImageCache缓存。<br>
 * 每次从网络获取图片前会先尝试从缓存中取，如果取到则立刻返回Bitmap对象，否则才从网络获取。<BR>
 * 每次从ImageCache取到的图片会放入内存缓存，以提高下次取图片的速度。<BR>
 * 内存缓存的机制是LRU。<BR>
 * 
 * 这里有个延时清理缓存任务，在最后一次调用displayImage的60秒后清除内存缓存。<BR>
 * 
 * 这个机制是用SoftReference+LinkedHashMap配合实现的。<BR>
 * 
 */
public final class ImageLoader {

	// Create the underlying 2-levels-cache HashMaps
	static final ConcurrentHashMap softCache = new ConcurrentHashMap(15);
	
	/**
	 * Chooses how displayImage fetches a missing bitmap and whether DownloadTask checks view
	 * ownership; downloadBitmap also picks its HTTP client from it.
	 */
	LoadMode mode = LoadMode.CORRECT;

	/**
	 * Access-ordered map that moves overflow entries into softCache; get and put calls in this
	 * class synchronize on it.
	 */
	@SuppressWarnings("unchecked")
	private final HashMap memoryCache = new ImageLruCache(this);
	private final Handler handler = new Handler();
	/**
	 * Kept as a single instance so removeCallbacks in displayImage can find and drop the callback
	 * posted on the previous call.
	 */
	private final Runnable clearCacheTask = new CacheClearTask(this);

	private static final ImageLoader instance = new ImageLoader();
	/**
	 * 获取ImageLoader的实例对象的方法
	 * 
	 * @return ImageLoader的实例对象
	 */
	public static ImageLoader getInstance() {
		return instance;
	}

	private ImageLoader() {
	}

	static DownloadTask getDownloadTask(ImageView imageView) {
		return getDownloadTaskFrom(imageView);
	}

	/**
	 * Null bitmaps are ignored, so a failed download leaves the caches unchanged.
	 */
	void cacheBitmap(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (memoryCache) {
				memoryCache.put(url, bitmap);
			}
		}
	}

	/**
	 * Searches memory, then soft references, then ImageCache. A hit in ImageCache is promoted into
	 * memory so the next lookup stops at the first step; a soft-reference hit is returned without
	 * promotion.
	 */
	private Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		synchronized (memoryCache) {
			bitmap = (Bitmap) memoryCache.get(url);
			if (bitmap != null) {
				// Re-inserting keeps the entry at the most recently used end of the map, away from
				// eviction.
				memoryCache.remove(url);
				memoryCache.put(url, bitmap);
				return bitmap;
			}
		}

		SoftReference bitmapReference = (SoftReference) softCache.get(url);
		if (bitmapReference != null) {
			bitmap = (Bitmap) bitmapReference.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				// A cleared reference means the bitmap was collected, so the dead entry is dropped
				// and the search falls through to ImageCache.
				softCache.remove(url);
			}
		}

		bitmap = ImageCache.getCachedBitmap(url);

		if (bitmap != null) {
			cacheBitmap(url, bitmap);
		}

		return bitmap;
	}

	private static DownloadTask getDownloadTaskFrom(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				return ((DownloadedDrawable) drawable).getDownloadTask();
			}
		}
		return null;
	}

	/**
	 * Returns true when a new download should start. That happens when no task is bound to the
	 * view, or when the bound task has a different or not-yet-recorded URL and has just been
	 * cancelled. Returns false when the same URL is already downloading, so the duplicate request
	 * is skipped.
	 */
	private static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		boolean result = true;
		DownloadTask downloadTask = getDownloadTaskFrom(imageView);
		if (downloadTask != null) {
			String downloadUrl = downloadTask.url;
			if (downloadUrl == null || (!downloadUrl.equals(url))) {
				downloadTask.cancel(true);
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Blocks the calling thread. Returns null on a non-200 status, a missing entity, undecodable
	 * data or any exception. On a non-200 status or an exception the request is aborted.
	 */
	final Bitmap downloadBitmap(String url) {
		HttpGet requestAction = null;
		try {
			HttpClient client;
			if (mode == LoadMode.NO_ASYNC_TASK)
				client = new DefaultHttpClient();
			else
				client = SafeHttpClient.create();
			requestAction = new HttpGet(url);
			HttpResponse response = client.execute(requestAction);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				Log.w("ImageDownloader", "Error " + code
						+ " while retrieving bitmap from " + url);
				requestAction.abort();
				return null;
			}
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					// FlushedInputStream keeps skip() going until EOF
					return BitmapFactory.decodeStream(new FlushedInputStream(
							inputStream));
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// Runs even when decoding throws, so the entity's content is released either
					// way.
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			if (requestAction != null) {
				requestAction.abort();
			}
			Log.w("ImageDownloader", "I/O error while retrieving bitmap from "
					+ url, e);
		} catch (IllegalStateException e) {
			if (requestAction != null) {
				requestAction.abort();
			}
			Log.w("ImageDownloader", "Incorrect URL: " + url);
		} catch (Exception e) {
			if (requestAction != null) {
				requestAction.abort();
			}
			Log.w("ImageDownloader", "Error while retrieving bitmap from "
					+ url, e);
		}
		return null;
	}

	/**
	 * 讲一个图片对应在一个url显示在imageView这个控件上
	 * 
	 * @param url
	 *            图片的URL
	 * @param imageView
	 *            图片将要显示在这个控件上
	 */
	public final void displayImage(String url, ImageView imageView) {
		
		// Null or empty URLs return before the clear-cache timer is rescheduled, leaving the view
		// untouched.
		if (url == null || "".equals(url))
			return;
		// reschedule the task clearing the cache 60s later
		handler.removeCallbacks(clearCacheTask);
		handler.postDelayed(clearCacheTask, 60000);

		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap == null) {
			// not in cache
			DownloadTask task;
			if (url != null && cancelPotentialDownload(url, imageView)) {
				switch (mode) {
				case CORRECT:
					task = new DownloadTask(this, imageView);
					
					// Below is the correct way
					Drawable oldDrawable = imageView.getDrawable();
					// The view's current bitmap, if any, becomes the placeholder's image, so the
					// old picture stays visible until the download finishes.
					Bitmap placeBitmap = oldDrawable instanceof BitmapDrawable ? ((BitmapDrawable) oldDrawable)
							.getBitmap() : null;
					DownloadedDrawable dDrawable = placeBitmap != null ? new DownloadedDrawable(
							task, placeBitmap) : new DownloadedDrawable(task);
					
					imageView.setImageDrawable(dDrawable);
					// If execute throws, the task is cancelled but its DownloadedDrawable stays on
					// the view. Because its url was never set, the next cancelPotentialDownload
					// call for any URL cancels it again and returns true.
					try {
						task.execute(new String[] { url });
					} catch (Exception e) {
						task.cancel(true);
					}
					break;
				// No placeholder is set, so the view carries no task link. cancelPotentialDownload
				// finds nothing, and the task shows its result even if a later request has used
				// the view.
				case NO_DOWNLOADED_DRAWABLE:
					task = new DownloadTask(this, imageView);
					task.execute(new String[] { url });
					break;
				// Blocks the calling thread for the whole request. On failure, null is passed to
				// setImageBitmap and nothing is cached.
				case NO_ASYNC_TASK:
					Bitmap downloaded = downloadBitmap(url);
					cacheBitmap(url, downloaded);
					imageView.setImageBitmap(downloaded);
				}
			}
		} else {
			// A cache hit still cancels any download bound to a different URL. Replacing the
			// drawable also removes the task link, so in CORRECT mode a pending task cannot
			// overwrite this image.
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * clear the cache
	 */
	public final void clearCache() {
		// Only the two in-memory maps are cleared; ImageCache is not touched.
		memoryCache.clear();
		softCache.clear();
	}

}
