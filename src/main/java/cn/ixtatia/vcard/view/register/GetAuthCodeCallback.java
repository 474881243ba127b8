/*
 * Turns the get-auth-code reply into a message on the account screen's handler. Nothing here
 * touches views, and the constant that is posted depends only on whether the code equals 200.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Message;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class GetAuthCodeCallback implements ResponseListener {
    final AccountActivity activity;

    GetAuthCodeCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        // Success posts 22 to open view type 5. Failure reuses 23 with the server message.
        if (result.getCode() == 200)
            this.activity.handler.sendEmptyMessage(AccountActivity.msgAuthCodeSent);
        else
            this.activity.handler.sendMessage(Message.obtain(this.activity.handler, AccountActivity.msgRequestFailed, result.getMessage()));
    }
}
