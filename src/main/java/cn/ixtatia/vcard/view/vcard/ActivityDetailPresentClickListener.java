package cn.ixtatia.vcard.view.vcard;

import android.view.View;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.util.VcardUtils;

final class ActivityDetailPresentClickListener implements View.OnClickListener {

    final ActivityDetail detail;

    ActivityDetailPresentClickListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onClick(final View view) {
        // Without an account only registration is opened, and no request is sent.
        if (!VcardUtils.isAccountReady()) {
            ActivityDetail.openRegister(detail);
        } else {
            detail.showProgress(true);
            // Disabled so repeated taps don't send more getPresent requests while one is pending.
            detail.giftButton.setEnabled(false);
            ActionManager.getInstance(detail);
            ActionManager.present(detail.giftParam, detail.presentCallback);
        }
    }
}
