/*
 * Turns the change-password response into a handler message. The progress dialog is closed first
 * in both cases. Then a non-200 code posts msgChangePasswordFailed and a 200 posts
 * msgPasswordChanged, each carrying the server message.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Message;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.util.DialogUtil;

final class ChangePasswordCallback implements ResponseListener {
    final AccountActivity activity;

    ChangePasswordCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        int code = result.getCode();
        DialogUtil.dismissProgress();
        // On failure, AccountMessageHandler shows the message text in changePasswordErrorPrompt
        // and re-enables the commit button.
        if (code != 200) {
            activity.handler.sendMessage(Message.obtain(activity.handler,
                    AccountActivity.msgChangePasswordFailed,
                    result.getMessage()));
        } else {
            activity.handler.sendMessage(Message.obtain(activity.handler,
                    AccountActivity.msgPasswordChanged,
                    result.getMessage()));
        }
    }
}
