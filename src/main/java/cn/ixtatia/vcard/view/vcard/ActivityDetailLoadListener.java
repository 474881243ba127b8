/*
 * Routes the detail load reply to detail.handler. On 200 it replaces resultData and sends an empty
 * what 1; code 999 is forwarded as its own what; any other code becomes what 0 with the message.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Message;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class ActivityDetailLoadListener implements ResponseListener {

    final ActivityDetail detail;

    ActivityDetailLoadListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onResult(final ActionResult actionResult) {
        final int code = actionResult.getCode();
        if (code == 200) {
            // Clearing first drops keys from an earlier load that the new result lacks.
            detail.resultData.clear();
            detail.resultData.putAll(actionResult.getResult());
            detail.handler.sendEmptyMessage(1);
        } else if (code == 999) {
            // 999 passes through unchanged, so the handler can treat it apart from the generic
            // what 0.
            detail.handler.sendMessage(Message.obtain(detail.handler, code, actionResult.getMessage()));
        } else {
            detail.handler.sendMessage(Message.obtain(detail.handler, 0, actionResult.getMessage()));
        }
    }
}
