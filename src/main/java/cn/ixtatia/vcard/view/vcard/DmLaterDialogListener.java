/*
 * Handles the later choice after a failed download. It hides the progress bar and Cancel and
 * re-enables Download so a new download can be started.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;
import android.view.View;

final class DmLaterDialogListener implements DialogInterface.OnClickListener {

    final DmDownloadReceiver receiver;

    DmLaterDialogListener(final DmDownloadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        receiver.dm.progressBar.setVisibility(View.INVISIBLE);
        receiver.dm.cancelButton.setVisibility(View.INVISIBLE);
        receiver.dm.downloadButton.setEnabled(true);
    }
}
