/*
 * Closes the progress dialog, then reports the login response to LoginActivity's handler. It posts
 * msgRetry with the server message for any code other than 200, or msgOk with no payload.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Message;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.util.DialogUtil;

final class LoginResultCallback implements ResponseListener {

    final LoginActivity activity;

    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        int code = result.getCode();
        DialogUtil.dismissProgress();
        // Any non-200 code counts as failure, including other 2xx codes.
        if (code != 200) {
            activity.handler.sendMessage(Message.obtain(activity.handler,
                    LoginActivity.msgRetry, result.getMessage()));
        } else {
            activity.handler.sendEmptyMessage(LoginActivity.msgOk);
        }
    }
}
