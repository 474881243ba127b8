/*
 * Dialog button handler that finishes the AccountActivity held by the given handler, whichever
 * button was pressed.
 */
package cn.ixtatia.vcard.view.register;

import android.content.DialogInterface;

final class FinishDialogListener implements
        DialogInterface.OnClickListener {

    final AccountMessageHandler handler;

    FinishDialogListener(AccountMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.activity.finish();
    }
}
