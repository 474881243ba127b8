/*
 * Turns the addCollect reply into a message on detail.handler. It sends what 3 with the server msg
 * when is_success reads "true"; otherwise it sends what 4 with either the server msg or the
 * transport message.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Message;

import java.util.HashMap;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class ActivityDetailCollectListener implements ResponseListener {

    final ActivityDetail detail;

    ActivityDetailCollectListener(final ActivityDetail activityDetail) {
        detail = activityDetail;
    }

    @Override
    public final void onResult(final ActionResult actionResult) {
        // Codes other than 200 skip the addCollect map entirely.
        if (actionResult.getCode() == 200) {
            final HashMap hashMap = (HashMap) actionResult.getResult().get("addCollect");
            // The + "" turns is_success into text, so a Boolean true and the string "true" both
            // pass. Any other value, null included, takes the what 4 branch.
            if ("true".equals(hashMap.get("is_success") + "")) {
                detail.handler.sendMessage(Message.obtain(detail.handler, 3, hashMap.get("msg")));
            } else {
                detail.handler.sendMessage(Message.obtain(detail.handler, 4, hashMap.get("msg")));
            }
        } else {
            detail.handler.sendMessage(Message.obtain(detail.handler, 4, actionResult.getMessage()));
        }
    }
}
