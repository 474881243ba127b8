package cn.ixtatia.vcard.view.vcard;

import android.view.View;

/**
 * Login button on the detail screen. It always opens registration.
 */
final class ActivityDetailRegisterClickListener implements View.OnClickListener {

    final ActivityDetail detail;

    ActivityDetailRegisterClickListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onClick(final View view) {
        ActivityDetail.openRegister(detail);
    }
}
