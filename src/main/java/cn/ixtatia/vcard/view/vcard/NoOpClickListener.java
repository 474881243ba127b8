/*
 * Dialog button handler that does nothing, so pressing it only closes the dialog; the InitHandler
 * it holds is not read here.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    final InitHandler owner;

    NoOpClickListener(InitHandler initHandler) {
        owner = initHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
