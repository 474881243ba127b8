/*
 * Dialog button handler for LoginMessageHandler's success dialog; any button finishes the
 * handler's LoginActivity.
 */
package cn.ixtatia.vcard.view.register;

import android.content.DialogInterface;

final class LoginSuccessDialogListener implements
        DialogInterface.OnClickListener {

    final LoginMessageHandler handler;

    LoginSuccessDialogListener(LoginMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.activity.finish();
    }
}
