/*
 * Starts a DM download when external storage is mounted. It disables Download, shows Cancel and
 * the progress bar, then calls Dm.startDownload; without storage it only shows a dialog.
 */
package cn.ixtatia.vcard.view.vcard;

import android.view.View;

import cn.ixtatia.vcard.util.ApkDownloader;
import cn.ixtatia.vcard.util.DialogUtil;

final class DmDownloadClickListener implements View.OnClickListener {

    final Dm dm;

    DmDownloadClickListener(final Dm dmActivity) {
        dm = dmActivity;
    }

    @Override
    public final void onClick(final View view) {
        if (!ApkDownloader.isSdCardMounted()) {
            DialogUtil.showDialog(dm.activity, "没有sd卡，不能下载");
        } else {
            // The controls switch before the download starts, so a second tap on Download cannot
            // start another one.
            dm.downloadButton.setEnabled(false);
            dm.cancelButton.setVisibility(View.VISIBLE);
            dm.progressBar.setVisibility(View.VISIBLE);
            Dm.startDownload(dm);
        }
    }
}
