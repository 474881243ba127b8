/*
 * Shows toasts for DownloadService on the looper of the thread that built the service, so download
 * threads can report results by posting messages.
 */
package cn.ixtatia.vcard.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DownloadHandler extends Handler {
    final DownloadService service;

    DownloadHandler(DownloadService downloadservice) {
        super();
        service = downloadservice;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Only what 1 is handled, with a String obj as the toast text; other codes are
            // ignored.
            case 1:
                Toast.makeText(service, (String) message.obj, Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
