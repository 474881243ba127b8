/*
 * Ends a login that first had to fetch unused orders. The orders reply itself is never read, so a
 * failed fetch still leads the screen on as logged in.
 */
package cn.ixtatia.vcard.view.register;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.util.DialogUtil;

final class UnusedOrdersCallback implements ResponseListener {
    final AccountActivity activity;

    UnusedOrdersCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        // Whatever the result code, this closes progress and posts 16.
        DialogUtil.dismissProgress();
        activity.handler
                .sendEmptyMessage(AccountActivity.msgLoggedIn);
    }
}
