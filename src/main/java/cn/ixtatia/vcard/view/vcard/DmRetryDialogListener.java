/*
 * Handles the retry choice after a failed download. It puts the screen back into its downloading
 * state with the same steps as DmDownloadClickListener and calls Dm.startDownload again, without
 * the storage check.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;
import android.view.View;

final class DmRetryDialogListener implements DialogInterface.OnClickListener {

    final DmDownloadReceiver receiver;

    DmRetryDialogListener(final DmDownloadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        receiver.dm.downloadButton.setEnabled(false);
        receiver.dm.cancelButton.setVisibility(View.VISIBLE);
        receiver.dm.progressBar.setVisibility(View.VISIBLE);
        Dm.startDownload(receiver.dm);
    }
}
