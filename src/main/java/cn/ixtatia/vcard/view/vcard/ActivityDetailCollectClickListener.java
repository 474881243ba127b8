/*
 * Handles the collect button on ActivityDetail. With an account ready, it shows progress, disables
 * the button and sends an addCollect request whose reply goes to detail.collectCallback.
 */
package cn.ixtatia.vcard.view.vcard;

import android.view.View;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.util.VcardUtils;

final class ActivityDetailCollectClickListener implements View.OnClickListener {

    final ActivityDetail detail;

    ActivityDetailCollectClickListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onClick(final View view) {
        // Without an account only registration is opened, and no request is sent.
        if (!VcardUtils.isAccountReady()) {
            ActivityDetail.openRegister(detail);
        } else {
            detail.showProgress(true);
            detail.collectButton.setEnabled(false);
            // The returned instance is discarded. The call is made with detail before the static
            // addCollect call.
            ActionManager.getInstance(detail);
            ActionManager.addCollect(detail.collectParam, detail.collectCallback);
        }
    }
}
