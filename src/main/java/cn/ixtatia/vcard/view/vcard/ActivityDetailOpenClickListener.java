/*
 * Starts the screen named by detail.actionOnClick with detail.actionParam, using detail itself as
 * context and skipping any account check.
 */
package cn.ixtatia.vcard.view.vcard;

import android.view.View;

import cn.ixtatia.vcard.util.VcardUtils;

final class ActivityDetailOpenClickListener implements View.OnClickListener {

    final ActivityDetail detail;

    ActivityDetailOpenClickListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onClick(final View view) {
        detail.startActivity(VcardUtils.createIntent(detail, detail.actionOnClick, detail.actionParam));
    }
}
