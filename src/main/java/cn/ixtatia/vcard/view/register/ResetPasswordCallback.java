/*
 * Listener for the reset-password reply. It touches no views itself, and reports the outcome only
 * as a message on the account screen's handler, so the handler decides what the screen does next.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Message;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class ResetPasswordCallback implements ResponseListener {

    final AccountActivity activity;

    ResetPasswordCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        int code = result.getCode();
        // Non-200 posts 23 with the server message. 200 posts 26, which the handler routes the
        // same way as 16.
        if (code != 200) {
            // obj carries result.getMessage(), so the handler gets the server's text and not a
            // fixed one.
            activity.handler.sendMessage(Message.obtain(activity.handler,
                    AccountActivity.msgRequestFailed,
                    result.getMessage()));
        } else {
            activity.handler.sendEmptyMessage(AccountActivity.msgPasswordReset);
        }
    }
}
