/*
 * Handles the getPresent reply. If is_success reads "false", it sends what 0 with the server msg.
 * Any other value stores the getPresent map in resultData and sends what 5. Non-200 codes send
 * what 0 with the transport message.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Message;

import java.util.HashMap;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class ActivityDetailPresentListener implements ResponseListener {

    final ActivityDetail detail;

    ActivityDetailPresentListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onResult(final ActionResult actionResult) {
        if (actionResult.getCode() == 200) {
            // The + "" makes is_success text, so a Boolean false and "false" match alike. A null
            // becomes "null" and so takes the success branch.
            final String isSuccess = ((HashMap) actionResult.getResult().get("getPresent")).get("is_success") + "";
            final String msg = (String) ((HashMap) actionResult.getResult().get("getPresent")).get("msg");
            if ("false".equals(isSuccess)) {
                detail.handler.sendMessage(Message.obtain(detail.handler, 0, msg));
            } else {
                // Clearing first means resultData afterwards holds only the getPresent keys, not
                // the data of the earlier load.
                detail.resultData.clear();
                detail.resultData.putAll((HashMap) actionResult.getResult().get("getPresent"));
                // What 5 carries the server msg. resultData already holds the getPresent map by
                // then.
                detail.handler.sendMessage(Message.obtain(detail.handler, 5, msg));
            }
        } else {
            detail.handler.sendMessage(Message.obtain(detail.handler, 0, actionResult.getMessage()));
        }
    }
}
