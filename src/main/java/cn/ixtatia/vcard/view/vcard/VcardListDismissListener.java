/*
 * Dialog button listener whose onClick takes no action of its own.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class VcardListDismissListener implements DialogInterface.OnClickListener {
    final VcardListActivity activity;

    VcardListDismissListener(final VcardListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Only closes the dialog.
    }
}
