/*
 * Handler for the Dm screen. what 0 shows an error dialog. what 1 copies dmDetailMap, filled by
 * DmInfoListener or DmServiceConnection, into Dm's fields and picks Read or Download by whether
 * the DM directory exists. It then sets the buttons and progress for a download that is running in
 * the bound service or was left part done.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.util.ApkDownloader;
import cn.ixtatia.vcard.util.DialogUtil;
import cn.ixtatia.vcard.util.ImageLoader;

final class DmHandler extends Handler {

    final Dm dm;

    DmHandler(final Dm dmActivity) {
        dm = dmActivity;
    }

    @Override
    public final void handleMessage(final Message message) {
        // hideLoading runs for every what, unknown ones included.
        dm.hideLoading();
        switch (message.what) {
            case 0: {
                DialogUtil.showDialog(dm, (String) message.obj);
                break;
            }
            case 1: {
                dm.url = (String) dm.dmDetailMap.get("url");
                dm.brandId = (String) dm.dmDetailMap.get("brand_id");
                dm.dmId = (String) dm.dmDetailMap.get("dm_id");
                dm.dmTitle = (String) dm.dmDetailMap.get("name");
                // For example, brand_id "b1" and dm_id "42" give savePath "b1/42/" and fileName
                // "42.zip". The prefs keys below are built from fileName.
                dm.savePath = dm.brandId + "/" + dm.dmId + "/";
                dm.fileName = dm.dmId + ".zip";
                // An existing download directory shows Read in place of Download.
                if (ApkDownloader.getDmDir(dm.savePath, false).exists()) {
                    dm.readButton.setVisibility(View.VISIBLE);
                    dm.downloadButton.setVisibility(View.GONE);
                } else {
                    // tempPath, e.g. "b1/_42/", is set only when the DM directory is not yet on
                    // disk.
                    dm.tempPath = dm.brandId + "/_" + dm.dmId + "/";
                    dm.readButton.setVisibility(View.GONE);
                    dm.downloadButton.setVisibility(View.VISIBLE);
                }
                dm.titleView.setText(dm.dmTitle);
                ImageLoader.getInstance().displayImage((String) dm.dmDetailMap.get("image"), dm.imageView);
                // bound is set when the download service already has a task for this DM. In that
                // case the in-progress controls are shown and saved progress is not read.
                if (dm.bound) {
                    dm.cancelButton.setVisibility(View.VISIBLE);
                    dm.progressBar.setVisibility(View.VISIBLE);
                    dm.downloadButton.setEnabled(false);
                    dm.readButton.setEnabled(true);
                    return;
                }
                dm.downloadButton.setEnabled(true);
                dm.readButton.setEnabled(true);
                // Restore the progress of an earlier, unfinished download.
                CachePrefs.getInstance(dm);
                // Both saved sizes must be non-empty and nonzero for progress to be restored. An
                // empty string means no value was saved.
                final String downloadedValue = CachePrefs.getValue(dm.fileName + "download_size");
                if (!"".equals(downloadedValue)) {
                    CachePrefs.getInstance(dm);
                    final String totalValue = CachePrefs.getValue(dm.fileName + "download_totle_size");
                    if (!"".equals(totalValue)) {
                        final int downloaded = Integer.parseInt(downloadedValue);
                        final int total = Integer.parseInt(totalValue);
                        if (downloaded != 0 && total != 0) {
                            // The long multiply keeps downloaded * 100 from overflowing int. For
                            // example, 3000000 of 12000000 gives 300000000 / 12000000 = 25.
                            dm.progressBar.setProgress((int) (downloaded * 100L / total));
                        }
                    }
                }
                break;
            }
            default: {
            }
        }
    }
}
