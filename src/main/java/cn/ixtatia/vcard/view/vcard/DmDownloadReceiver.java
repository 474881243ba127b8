package cn.ixtatia.vcard.view.vcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.util.DialogUtil;

/**
 * Applies download broadcasts to the Dm screen and ignores any whose dm_id differs from dm.dmId. A
 * progress extra updates the bar. A result of 0 offers retry or later in a dialog; any other
 * result hides the progress controls and shows Read.
 */
final class DmDownloadReceiver extends BroadcastReceiver {

    final Dm dm;

    DmDownloadReceiver(final Dm dmActivity) {
        dm = dmActivity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        // dmId is the receiver of equals, so it must already be set, for example by DmHandler what
        // 1, when a broadcast arrives.
        if (dm.dmId.equals(extras.get("dm_id"))) {
            // progress is checked before result, so a broadcast carrying both only updates the
            // bar.
            if (extras.containsKey("progress")) {
                dm.progressBar.setProgress(extras.getInt("progress"));
            } else if (extras.containsKey("result")) {
                // Retry goes through DmRetryDialogListener and later through
                // DmLaterDialogListener, and both reach Dm through this receiver.
                if (extras.getInt("result") == 0) {
                    DialogUtil.showDialog(context, "提示", "下载DM失败", dm.getResources().getString(R.string.down_again), new DmRetryDialogListener(this),
                                          dm.getResources().getString(R.string.button_later), new DmLaterDialogListener(this));
                } else {
                    dm.progressBar.setVisibility(View.INVISIBLE);
                    dm.cancelButton.setVisibility(View.INVISIBLE);
                    dm.downloadButton.setVisibility(View.INVISIBLE);
                    dm.readButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
