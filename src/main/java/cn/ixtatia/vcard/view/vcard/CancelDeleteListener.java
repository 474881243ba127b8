/*
 * Negative-button handler for the delete-favorite dialog that does nothing, so the dialog closes
 * and the list is unchanged.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {

    final CollectLongClickListener owner;

    CancelDeleteListener(CollectLongClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
