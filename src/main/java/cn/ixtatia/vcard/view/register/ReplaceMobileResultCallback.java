/*
 * Posts ReplaceMobileActivity's result codes for the auth-code request: 1 with the server message
 * on any non-200 code, 0 on 200.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Message;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class ReplaceMobileResultCallback implements ResponseListener {

    final ReplaceMobileActivity activity;

    ReplaceMobileResultCallback(ReplaceMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        // Unlike the account callbacks, this callback does not dismiss a progress dialog.
        int code = result.getCode();
        if (code != 200) {
            activity.handler.sendMessage(Message.obtain(activity.handler,
                    1,
                    result.getMessage()));
        } else {
            activity.handler
                    .sendEmptyMessage(0);
        }
    }
}
