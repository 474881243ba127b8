/*
 * Opens the screen named by detail.giftOnClick with detail.giftParam, using detail.activity as
 * context, with no account check.
 */
package cn.ixtatia.vcard.view.vcard;

import android.view.View;

import cn.ixtatia.vcard.util.VcardUtils;

final class ActivityDetailGiftOpenClickListener implements View.OnClickListener {

    final ActivityDetail detail;

    ActivityDetailGiftOpenClickListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onClick(final View view) {
        detail.startActivity(VcardUtils.createIntent(detail.activity, detail.giftOnClick, detail.giftParam));
    }
}
