/*
 * Handles taps on AccountActivity's buttons by dispatching on the view id. Each branch reads the
 * activity's input fields and checks them with AccountActivity's static validators. It then either
 * posts an error code to activity.handler, or disables the tapped button and starts a request
 * through an AccountActivity static method. Results come back as messages that
 * AccountMessageHandler turns into view updates, and failure codes re-enable the matching button
 * there.
 */
package cn.ixtatia.vcard.view.register;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.R;

final class AccountButtonClickListener implements View.OnClickListener {

    final AccountActivity activity;

    AccountButtonClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Cleared before the switch so that keys left by an earlier tap, such as mobile and
        // password from a login attempt, are not sent with this one.
        activity.params.clear();
        switch (v.getId()) {
            case R.id.btn_acc_changePassword_commit:
                String oldPwd = "" + activity.oldPassword.getText();
                String newPwd1 = "" + activity.newPassword.getText();
                String newPwd2 = "" + activity.confirmPassword.getText();
                // Checks run in this order: mismatch first, then reuse of the old password, then
                // format. If new and confirm differ, the result is msgPasswordsDiffer even when
                // their format is also bad.
                if (!newPwd1.equals(newPwd2)) {
                    activity.handler
                            .sendEmptyMessage(AccountActivity.msgPasswordsDiffer);
                } else if (newPwd1.equals(oldPwd)) {
                    activity.handler.sendEmptyMessage(AccountActivity.msgSamePassword);
                } else if (AccountActivity.isPasswordValid(activity, oldPwd)
                        && AccountActivity.isPasswordValid(activity, newPwd1)
                        && AccountActivity.isPasswordValid(activity, newPwd2)) {
                    // Disabled so a second tap cannot start a second request;
                    // AccountMessageHandler re-enables changePasswordCommitButton on a
                    // change-password failure code.
                    v.setEnabled(false);
                    AccountActivity.changePassword(activity);
                }
                break;
            case R.id.btn_acc_login_login:
                if (AccountActivity.isMobileValid(activity, "" + activity.loginUsername.getText())
                        && AccountActivity.isPasswordValid(activity, "" + activity.loginPassword.getText())) {
                    activity.params.put("mobile", "" + activity.loginUsername.getText());
                    // Only the hashed form of the password goes into params; the mobile is stored
                    // as typed.
                    activity.params.put("password", AccountActivity.hashPassword("" + activity.loginPassword.getText()));
                    v.setEnabled(false);
                    AccountActivity.startLogin(activity);
                }
                break;
            case R.id.btn_acc_getAuthCode_get_auth_code:
                if (AccountActivity.isMobileValid(activity, "" + activity.getAuthCodeMobileInput.getText())) {
                    v.setEnabled(false);
                    // The integer selects the request kind: 1 from the get-code button here, 2
                    // from the resend button below.
                    AccountActivity.sendAuthCodeRequest(activity, 1);
                }
                break;
            case R.id.btn_acc_resetPassword_commit:
                String pwd1 = "" + activity.resetPasswordNew1.getText();
                String pwd2 = "" + activity.resetPasswordNew2.getText();
                // Unlike the change-password branch, format is checked before the two entries are
                // compared, so a bad format is reported instead of a mismatch.
                if (AccountActivity.isPasswordValid(activity, pwd1) && AccountActivity.isPasswordValid(activity, pwd2)) {
                    if (!pwd1.equals(pwd2)) {
                        activity.handler.sendEmptyMessage(AccountActivity.msgPasswordsDiffer);
                    } else {
                        v.setEnabled(false);
                        AccountActivity.resetPassword(activity);
                    }
                }
                break;
            case R.id.btn_acc_checkAuthCode_commit:
                // No input check is made here; the button stays disabled until msgAuthCodeRejected
                // re-enables checkAuthCodeCommitButton or msgAuthCodeAccepted moves on to the next
                // screen.
                v.setEnabled(false);
                AccountActivity.checkAuthCode(activity);
                break;
            case R.id.btn_acc_checkAuthCode_resendAuthCode:
                v.setEnabled(false);
                // Starts the countdown one second later. Each msgCountdownTick in
                // AccountMessageHandler posts the next one and re-enables the button only when the
                // count reaches zero.
                activity.handler
                        .sendEmptyMessageDelayed(
                                AccountActivity.msgCountdownTick,
                                1000L);
                AccountActivity.sendAuthCodeRequest(activity, 2);
                break;
            case R.id.btn_acc_login_register:
                // Copies every extra of the current intent, then sets title and view type 9, so
                // those two override any incoming extras with the same keys. The current screen is
                // not finished.
                Intent intent = new Intent(activity.activity, AccountActivity.class);
                intent.putExtras(activity.getIntent());
                intent.putExtra("title", activity.getResources().getString(R.string.str_register_title));
                intent.putExtra("ACCOUNT_VIEW_TYPE", 9);
                activity.activity.startActivity(intent);
                break;
            default:

                break;
        }
    }
}
