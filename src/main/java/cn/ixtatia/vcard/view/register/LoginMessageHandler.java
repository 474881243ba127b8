/*
 * Maps LoginActivity's message codes to its error prompt or to a success dialog. Format errors set
 * fixed string resources, and msgRetry shows the server text from msg.obj. msgOk shows a dialog
 * whose button finishes LoginActivity through LoginSuccessDialogListener.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Handler;
import android.os.Message;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.util.DialogUtil;

final class LoginMessageHandler extends Handler {
    final LoginActivity activity;

    LoginMessageHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The switch has no default, so any code not listed is ignored.
        switch (msg.what) {
            case LoginActivity.msgMobileError:
                activity.errorPromptView.setText(R.string.str_username_format_error);
                break;
            case LoginActivity.msgPasswordError:
                activity.errorPromptView.setText(R.string.str_password_format_error);
                break;
            case LoginActivity.msgRetry:
                activity.errorPromptView.setText(msg.obj.toString());
                break;
            case LoginActivity.msgOk:
                DialogUtil.showDialog(
                        activity.activity,
                        activity.getResources().getString(R.string.dialog_prompt_title),
                        activity.getResources().getString(R.string.str_save_user_info_succ),
                        new LoginSuccessDialogListener(LoginMessageHandler.this));
                break;
        }
    }
}
