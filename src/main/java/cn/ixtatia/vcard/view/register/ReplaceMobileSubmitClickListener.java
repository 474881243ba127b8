/*
 * Checks the entered password with ReplaceMobileActivity.checkPassword before it requests an auth
 * code.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Message;
import android.view.View;

final class ReplaceMobileSubmitClickListener implements View.OnClickListener {

    final ReplaceMobileActivity activity;

    ReplaceMobileSubmitClickListener(ReplaceMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (ReplaceMobileActivity.checkPassword(activity)) {
            // Disabled before the request; code 1 from either failure path re-enables it in
            // ReplaceMobileMessageHandler.
            activity.getAuthCodeButton.setEnabled(false);
            ReplaceMobileActivity.requestAuthCode(activity);
        } else {
            // A failed check goes through the same code 1 as a failed request, so the fixed text
            // appears in the mobile prompt.
            activity.handler
                    .sendMessage(Message.obtain(activity.handler,
                            1,
                            "密码输入错误"));
        }
    }
}
