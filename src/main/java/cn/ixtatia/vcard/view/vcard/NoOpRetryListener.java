/*
 * Retry-dialog button handler that does nothing, so pressing it only closes the dialog; its
 * InitHandler is not read here.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class NoOpRetryListener implements DialogInterface.OnClickListener {

    final InitHandler owner;

    NoOpRetryListener(InitHandler initHandler) {
        owner = initHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
