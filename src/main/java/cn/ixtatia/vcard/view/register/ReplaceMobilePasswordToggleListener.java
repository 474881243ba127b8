/*
 * Show-password toggle for ReplaceMobileActivity's single password field.
 */
package cn.ixtatia.vcard.view.register;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class ReplaceMobilePasswordToggleListener implements
        CompoundButton.OnCheckedChangeListener {

    final ReplaceMobileActivity activity;

    ReplaceMobilePasswordToggleListener(ReplaceMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener keeps no state of its own; the checkbox alone decides. Checked shows the
        // password as plain text and unchecked masks it, and no other field is affected.
        if (isChecked) {
            activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
