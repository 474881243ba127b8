/*
 * Receives the download service binder and keeps it in dm.downloadBinder. When the service already
 * has a task for dm.dmId, it marks Dm bound, restores the task's progress and detail map, and
 * sends what 1 so DmHandler redraws in the in-progress state.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.ixtatia.vcard.service.DownloadBinder;

final class DmServiceConnection implements ServiceConnection {

    final Dm dm;

    DmServiceConnection(final Dm dmActivity) {
        dm = dmActivity;
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder downloadBinder) {
        dm.downloadBinder = (DownloadBinder) downloadBinder;
        // With no task for dmId, only the binder is stored.
        if (dm.downloadBinder.hasTask(dm.dmId)) {
            Dm.markBound(dm);
            dm.progressBar.setProgress(dm.downloadBinder.getProgress(dm.dmId));
            dm.dmDetailMap.clear();
            dm.dmDetailMap.putAll(dm.downloadBinder.getDmDetailMap(dm.dmId));
            // markBound runs before what 1 is sent, so DmHandler takes its bound branch.
            dm.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
    }
}
