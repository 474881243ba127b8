/*
 * Button handler for the password-changed dialog: it opens AccountManagementActivity with its
 * title, then finishes the current account screen.
 */
package cn.ixtatia.vcard.view.register;

import android.content.DialogInterface;
import android.content.Intent;

import cn.ixtatia.vcard.R;

final class AccountManagementDialogListener implements
        DialogInterface.OnClickListener {

    final AccountMessageHandler handler;

    AccountManagementDialogListener(AccountMessageHandler handler) {
        this.handler = handler;
    }

    /**
     * The which argument is ignored, so every dialog button leads to the same screen.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(handler.activity.activity, AccountManagementActivity.class);
        intent.putExtra("title", handler.activity.getResources().getString(R.string.str_title_account_management));
        handler.activity.activity.startActivity(intent);
        handler.activity.finish();
    }
}
