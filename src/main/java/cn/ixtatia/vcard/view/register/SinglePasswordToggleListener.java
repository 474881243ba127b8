/*
 * Show-password toggle for the login screen that acts only on loginPassword.
 */
package cn.ixtatia.vcard.view.register;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class SinglePasswordToggleListener implements
        CompoundButton.OnCheckedChangeListener {

    final AccountActivity activity;

    SinglePasswordToggleListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text and unchecked masks it; both transformation
        // objects come from the shared getInstance singletons.
        if (isChecked) {
            activity.loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
