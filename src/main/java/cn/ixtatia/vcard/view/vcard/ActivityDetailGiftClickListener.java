package cn.ixtatia.vcard.view.vcard;

import android.view.View;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.util.VcardUtils;

final class ActivityDetailGiftClickListener implements View.OnClickListener {

    final ActivityDetail detail;

    ActivityDetailGiftClickListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onClick(final View view) {
        // Without an account only the login prompt is shown, and no request is sent.
        if (!VcardUtils.isAccountReady()) {
            ActivityDetail.openLogin(detail);
        } else {
            detail.showProgress(true);
            // Disabled so repeated taps don't send more addFavorite requests while one is pending.
            detail.giftButton.setEnabled(false);
            ActionManager.getInstance(detail);
            ActionManager.present(detail.giftParam, detail.dataCallback);
        }
    }
}
