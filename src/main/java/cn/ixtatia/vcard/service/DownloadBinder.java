/*
 * Binder through which clients reach the owning service's downloads map by task key. Callers can
 * check that a task exists, read its detail map or progress, or ask it to stop.
 */
package cn.ixtatia.vcard.service;

import android.os.Binder;

import java.util.Map;

/**
 * 下载任务的binder对象
 */
public final class DownloadBinder extends Binder {
	final DownloadService service;

	public DownloadBinder(final DownloadService service) {
		this.service = service;
	}

	public final boolean hasTask(final String key) {
		return service.downloads.containsKey(key);
	}

	/**
	 * The key must be present, or checking hasTask first is needed: an absent key makes get return
	 * null and the field read throws a NullPointerException. getProgress has the same
	 * precondition.
	 */
	public final Map getDmDetailMap(final String key) {
		return ((DownloadTask) service.downloads.get(key)).dmDetailMap;
	}

	public final int getProgress(final String key) {
		return ((DownloadTask) service.downloads.get(key)).progress;
	}

	public final void cancelTask(final String key) {
		if ((service.downloads != null) && service.downloads.containsKey(key)) {
			final DownloadTask task = (DownloadTask) service.downloads.get(key);
			// Only sets the task's cancelled flag. An unknown key or a null map does nothing.
			task.cancelled = true;
		}
	}
}
