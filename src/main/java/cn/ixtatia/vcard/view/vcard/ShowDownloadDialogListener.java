/*
 * Dialog click listener that shows the activity's downloadDialog. That field must already be set
 * on the InitHandler's activity, or the click throws.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class ShowDownloadDialogListener implements DialogInterface.OnClickListener {

    final InitHandler owner;

    ShowDownloadDialogListener(InitHandler initHandler) {
        owner = initHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.downloadDialog.show();
    }
}
