/*
 * On any broadcast it receives, clears every notification, empties the service's downloads map and
 * stops the service; the intent's action and extras are never read.
 */
package cn.ixtatia.vcard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StopDownloadReceiver extends BroadcastReceiver {
	final DownloadService service;

	StopDownloadReceiver(final DownloadService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		service.notificationManager.cancelAll();
		service.downloads.clear();
		service.stopSelf();
	}
}
