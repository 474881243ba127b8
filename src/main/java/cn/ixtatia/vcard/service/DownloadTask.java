/*
 * Per-download state held in DownloadService.downloads: the notification and its id, the caller's
 * maps, the last reported progress, and a cancelled flag that DownloadThread checks on every
 * buffer.
 */
package cn.ixtatia.vcard.service;

import android.app.Notification;

import java.util.HashMap;

final class DownloadTask {
    int notificationId;
    Notification notification;
    HashMap dmDetailMap;
    /**
     * 上级传递过来的参数
     */
    HashMap paraMap;
    int progress;
    boolean cancelled;
    final DownloadService service;

    DownloadTask(DownloadService service) {
        this.service = service;
    }

}
