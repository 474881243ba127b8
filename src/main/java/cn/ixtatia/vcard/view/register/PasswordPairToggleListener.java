/*
 * Show-password toggle for the reset-password screen: checked shows both new-password fields as
 * plain text, and unchecked masks them again.
 */
package cn.ixtatia.vcard.view.register;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordPairToggleListener implements
        CompoundButton.OnCheckedChangeListener {

    final AccountActivity activity;

    PasswordPairToggleListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both fields are switched together so they always match. HideReturnsTransformationMethod
        // shows the typed characters, while PasswordTransformationMethod replaces them with dots.
        if (isChecked) {
            activity.resetPasswordNew1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            activity.resetPasswordNew2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.resetPasswordNew1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity.resetPasswordNew2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }
}
