/*
 * Listener for the auth-code check. It only posts messages to the account screen's handler, so any
 * screen changes happen on the handler's thread rather than on the thread that delivered the
 * reply.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Message;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class CheckAuthCodeCallback implements ResponseListener {
    final AccountActivity activity;

    CheckAuthCodeCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        int code = result.getCode();
        // Non-200 posts 25 to re-enable the commit button and show the message. 200 posts 24,
        // which opens view type 6.
        if (code != 200) {
            // Message.obtain puts result.getMessage() in obj for the handler to read.
            activity.handler.sendMessage(Message.obtain(activity.handler,
                    AccountActivity.msgAuthCodeRejected, result.getMessage()));
        } else {
            activity.handler.sendEmptyMessage(AccountActivity.msgAuthCodeAccepted);
        }
    }
}
