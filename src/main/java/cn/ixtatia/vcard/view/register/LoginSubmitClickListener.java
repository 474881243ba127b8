/*
 * Submit button handler for LoginActivity that gates the static LoginActivity.startLogin on
 * LoginActivity.checkInput, both taking the activity.
 */
package cn.ixtatia.vcard.view.register;

import android.view.View;

final class LoginSubmitClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginSubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Submits only when checkInput passes. Otherwise nothing is sent.
        if (LoginActivity.checkInput(activity)) {
            LoginActivity.startLogin(activity);
        }
    }
}
