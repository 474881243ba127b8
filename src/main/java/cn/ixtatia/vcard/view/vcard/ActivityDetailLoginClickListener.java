package cn.ixtatia.vcard.view.vcard;

import android.view.View;

/**
 * Login button on the detail screen. It always shows the login prompt.
 */
final class ActivityDetailLoginClickListener implements View.OnClickListener {

    final ActivityDetail detail;

    ActivityDetailLoginClickListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onClick(final View view) {
        ActivityDetail.openLogin(detail);
    }
}
