/*
 * Handles ReplaceMobileActivity's two message codes. Code 1 means failure and is posted by both
 * the result callback and the submit listener; code 0 means success.
 */
package cn.ixtatia.vcard.view.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ReplaceMobileMessageHandler extends Handler {
    final ReplaceMobileActivity activity;

    ReplaceMobileMessageHandler(ReplaceMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Re-enables the get-code button that the submit listener disabled and shows
                // msg.obj in the mobile prompt.
                activity.getAuthCodeButton.setEnabled(true);
                activity.mobilePromptView.setText(msg.obj.toString());
                break;
            case 0:
                // The mobile is read from the input field at this point, not from params, and
                // incoming extras are not forwarded before view type 5 opens.
                Intent intent = new Intent(activity.activity, AccountActivity.class);
                intent.putExtra("title", activity.titleView.getText());
                intent.putExtra("mobile", "" + activity.mobileInput.getText());
                intent.putExtra("type", "" + activity.params.get("type"));
                intent.putExtra("ACCOUNT_VIEW_TYPE", 5);
                activity.activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
