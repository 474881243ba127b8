/*
 * AccountActivity is one class serving several screens, told apart by activity.viewType. So many
 * prompt updates pick their target view by view type, and some cases null-check views before
 * touching them. Success codes start the next screen, usually a new AccountActivity with another
 * ACCOUNT_VIEW_TYPE, and finish this one. Failure codes re-enable the button that was disabled
 * when the request started and show msg.obj as text. Progress and message dialogs go through
 * DialogUtil.
 */
package cn.ixtatia.vcard.view.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.util.DialogUtil;
import cn.ixtatia.vcard.view.main.BottomNaviActivity04;
import cn.ixtatia.vcard.view.vcard.ActivityDetail;

// Updates AccountActivity's views for the message codes sent by its listeners and request callbacks.
final class AccountMessageHandler extends Handler {

    final AccountActivity activity;

    AccountMessageHandler(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // codeEight, codeTen and msgChangePasswordFailed share one path. Each needs a non-null
            // msg.obj, since its toString is shown.
            case AccountActivity.codeEight:
            case AccountActivity.codeTen:
            case AccountActivity.msgChangePasswordFailed:
                // Null-checked because these views may not be set on every screen.
                if (activity.changePasswordCommitButton != null) {
                    activity.changePasswordCommitButton.setEnabled(true);
                }
                if (activity.changePasswordErrorPrompt != null) {
                    activity.changePasswordErrorPrompt.setText(msg.obj.toString());
                }
                break;
            case AccountActivity.msgShowMessage:
                DialogUtil.showDialog(activity.activity, activity.getResources().getString(R.string.dialog_prompt_title), msg.obj.toString());
                break;
            // This code opens a progress dialog rather than a message dialog.
            case AccountActivity.msgBrandApplied:
                DialogUtil.showProgress(activity.activity, activity.getResources().getString(R.string.dialog_prompt_title), activity.getResources().getString(R.string.msg_brand_apply_succ));
                break;
            // The dialog's button goes through AccountManagementDialogListener, which opens
            // account management and finishes this screen.
            case AccountActivity.msgPasswordChanged:
                DialogUtil.showDialog(activity.activity, activity.getResources().getString(R.string.dialog_prompt_title), activity.getResources().getString(R.string.str_change_pw_succ),
                        new AccountManagementDialogListener(AccountMessageHandler.this));
                break;
            // Here the dialog's button only finishes this screen, through FinishDialogListener.
            case AccountActivity.msgCouponApplied:
                DialogUtil.showDialog(activity.activity, activity.getResources().getString(R.string.dialog_prompt_title), activity.getResources().getString(R.string.str_apply_coupon_succ),
                        new FinishDialogListener(AccountMessageHandler.this));
                break;
            case AccountActivity.msgApplyingCoupons:
                DialogUtil.showProgress(activity.activity, activity.getResources().getString(R.string.dialog_prompt_title), activity.getResources().getString(
                        R.string.str_applying_coupons));
                break;
            case AccountActivity.msgPhoneFormatError:
                DialogUtil.showDialog(activity.activity, activity.getResources().getString(R.string.str_phone_format_error));
                break;
            case AccountActivity.msgPasswordFormatError:
                // The prompt is chosen by screen: 4 uses the login prompt, 6 the reset prompt and
                // 3 the change-password prompt; any other view type shows nothing.
                if (activity.viewType == 4) {
                    activity.loginPasswordErrorPrompt.setText("密码格式错误");
                } else if (activity.viewType == 6) {
                    activity.resetPasswordErrorPrompt.setText("密码格式错误");
                } else if (activity.viewType == 3) {
                    activity.changePasswordErrorPrompt.setText("密码格式错误");
                }
                break;
            case AccountActivity.msgFinish:
                activity.finish();
                break;
            case AccountActivity.msgUsernameFormatError:
                // On view type 4 the text goes to loginPasswordErrorPrompt, the same field login
                // failures use; view types 9 and 7 use the auth-code mobile prompt.
                if (activity.viewType == 4) {
                    activity.loginPasswordErrorPrompt.setText(activity.getString(R.string.str_username_format_error));
                } else if (activity.viewType == 9 || activity.viewType == 7) {
                    activity.getAuthCodeMobileErrorPrompt.setText(activity.getString(R.string.str_username_format_error));
                }
                break;
            case AccountActivity.msgCountdownTick:
                // There is one tick per second. At zero the count is reset to 59 and the button
                // re-enabled, which ends the chain. Otherwise the label shows the count, the
                // button stays disabled and the next tick is posted. Starting from 59, the labels
                // run from (59) down to (1), and the 60th tick re-enables the button.
                if (activity.countdownSeconds == 0) {
                    activity.countdownSeconds = 59;
                    activity.resendAuthCodeButton.setText(R.string.btn_get_auth_code_again);
                    activity.resendAuthCodeButton.setEnabled(true);
                } else {
                    activity.resendAuthCodeButton.setText(activity.getString(R.string.btn_get_auth_code_again) + "(" + activity.countdownSeconds + ")");
                    activity.resendAuthCodeButton.setEnabled(false);
                    --activity.countdownSeconds;
                    activity.handler.sendEmptyMessageDelayed(
                            AccountActivity.msgCountdownTick,
                            1000L);
                }
                break;
            case AccountActivity.msgResetPasswordError:
                activity.resetPasswordErrorPrompt.setText(msg.obj.toString());
                break;
            case AccountActivity.msgMobileFormatError:
                if (activity.viewType == 4) {
                    activity.loginPasswordErrorPrompt.setText("手机号格式不对");
                } else if (activity.viewType == 9 || activity.viewType == 7) {
                    activity.getAuthCodeMobileErrorPrompt.setText("手机号格式不对");
                }
                break;
            // Only view types 3 and 6 have a prompt for this text.
            case AccountActivity.msgPasswordsDiffer:
                if (activity.viewType == 3) {
                    activity.changePasswordErrorPrompt.setText("两次输入密码不一致");
                } else if (activity.viewType == 6) {
                    activity.resetPasswordErrorPrompt.setText("两次输入密码不一致");
                }
                break;
            // Written without a view-type check; in the code shown, this code is posted only by
            // the change-password branch of AccountButtonClickListener.
            case AccountActivity.msgSamePassword:
                activity.changePasswordErrorPrompt.setText("新密码应该与旧密码不同");
                break;
            case AccountActivity.msgLoggedIn:
            case AccountActivity.msgPasswordReset:
                // 16 comes from AccountLoginCallback and UnusedOrdersCallback, and 26 from
                // ResetPasswordCallback. Every branch starts the next screen and then finishes this
                // one.
                activity.onActionSucceeded();
                // The from_activity extra decides where to go. ActivityDetail gets all current
                // extras forwarded, and Gifts opens BottomNaviActivity04 with none. Any other
                // value, or no value, opens account management with its title.
                if ("ActivityDetail".equals(activity.getIntent().getStringExtra("from_activity"))) {
                    Intent activityIntent = new Intent(activity.activity, ActivityDetail.class);
                    activityIntent.putExtras(activity.getIntent().getExtras());
                    activity.startActivity(activityIntent);
                    activity.finish();
                } else if ("Gifts".equals(activity.getIntent().getStringExtra("from_activity"))) {
                    Intent internalIntent = new Intent(activity.activity, BottomNaviActivity04.class);
                    activity.startActivity(internalIntent);
                    activity.finish();
                } else {
                    Intent accIntent = new Intent(activity.activity, AccountManagementActivity.class);
                    accIntent.putExtra("title", activity.getResources().getString(R.string.str_title_account_management));
                    activity.activity.startActivity(accIntent);
                    activity.finish();
                }
                break;
            case AccountActivity.msgRequestFailed:
                // Shared failure path for ResetPasswordCallback and GetAuthCodeCallback. Only the
                // views that are set are updated.
                if (activity.resetPasswordCommitButton != null) {
                    activity.resetPasswordCommitButton.setEnabled(true);
                }
                if (activity.resetPasswordErrorPrompt != null) {
                    activity.resetPasswordErrorPrompt.setText(msg.obj.toString());
                }
                if (activity.getAuthCodeButton != null) {
                    activity.getAuthCodeButton.setEnabled(true);
                }
                if (activity.getAuthCodeMobileErrorPrompt != null) {
                    activity.getAuthCodeMobileErrorPrompt.setText(msg.obj.toString());
                }
                break;
            case AccountActivity.msgAuthCodeAccepted:
                // Carries over the current extras, then adds the title text, the mobile shown in
                // checkAuthCodeMobile, and params' type and authcode, and opens view type 6. A
                // params key that is absent becomes the text null through string concatenation.
                Intent checkAuthCodeIntent = new Intent(activity.activity, AccountActivity.class);
                checkAuthCodeIntent.putExtras(activity.getIntent());
                checkAuthCodeIntent.putExtra("title", activity.titleView.getText());
                checkAuthCodeIntent.putExtra("mobile", activity.checkAuthCodeMobile.getText().toString());
                checkAuthCodeIntent.putExtra("type", "" + activity.params.get("type"));
                checkAuthCodeIntent.putExtra("authcode", "" + activity.params.get("authcode"));
                checkAuthCodeIntent.putExtra("ACCOUNT_VIEW_TYPE", 6);
                activity.activity.startActivity(checkAuthCodeIntent);
                activity.finish();
                break;
            case AccountActivity.msgAuthCodeRejected:
                // Re-enables the commit button that AccountButtonClickListener disabled, so the
                // user can try another code.
                if (activity.checkAuthCodeCommitButton != null) {
                    activity.checkAuthCodeCommitButton.setEnabled(true);
                }
                if (activity.checkAuthCodeErrorPrompt != null) {
                    activity.checkAuthCodeErrorPrompt.setText(msg.obj.toString());
                }
                break;
            case AccountActivity.msgAuthCodeSent:
                // Opens view type 5 with the mobile the code was sent to. No authcode is added here, unlike code
                // 24.
                Intent getauthCodeIntent = new Intent(activity.activity, AccountActivity.class);
                getauthCodeIntent.putExtras(activity.getIntent());
                getauthCodeIntent.putExtra("title", activity.titleView.getText());
                getauthCodeIntent.putExtra("mobile", "" + activity.params.get("mobile"));
                getauthCodeIntent.putExtra("type", "" + activity.params.get("type"));
                getauthCodeIntent.putExtra("ACCOUNT_VIEW_TYPE", 5);
                activity.activity.startActivity(getauthCodeIntent);
                activity.finish();
                break;
            case AccountActivity.codeOne:
            case AccountActivity.msgLoginFailed:
                // 17 comes from AccountLoginCallback, so a failed login also re-enables the
                // login button.
                activity.loginButton.setEnabled(true);
                activity.loginPasswordErrorPrompt.setText(msg.obj.toString());
                break;
            // Codes not listed above are ignored.
            default:
                break;
        }

    }
}
