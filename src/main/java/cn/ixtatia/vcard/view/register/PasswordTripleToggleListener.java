/*
 * Show-password toggle for the change-password screen that switches the old, new and confirm
 * fields between plain and masked text at once.
 */
package cn.ixtatia.vcard.view.register;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordTripleToggleListener implements
        CompoundButton.OnCheckedChangeListener {

    final AccountActivity activity;

    PasswordTripleToggleListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // After a toggle all three fields share one state, so new and confirm can be compared
        // while the old password is also visible. Only newPassword, confirmPassword and
        // oldPassword are touched; the login and reset fields keep their own setting.
        if (isChecked) {
            activity.newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            activity.confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            activity.oldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity.confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity.oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }
}
