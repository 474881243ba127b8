/*
 * Turns the delete-favorite reply into a message for the list activity's handler: what 3 carries
 * the server msg on success, and what 4 carries error text for a dialog.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Message;

import java.util.HashMap;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class DeleteCollectCallback implements ResponseListener {

    final VcardListActivity activity;

    DeleteCollectCallback(VcardListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onResult(ActionResult result) {
        if (result.getCode() == 200) {

            HashMap params = (HashMap) result.getResult().get("deleteCollect");
            // Concatenating with "" turns a Boolean, a String or null into text, so only a value
            // printing as true counts as success; a missing flag becomes "null" and goes to
            // message 4.
            if ("true".equals("" + params.get("is_success"))) {
                activity.handler.sendMessage(Message.obtain(activity.handler, 3, params.get("msg")));
            } else {
                activity.handler.sendMessage(Message.obtain(activity.handler, 4, params.get("msg")));
            }

        } else {
            activity.handler.sendMessage(Message.obtain(activity.handler, 4, result.getMessage()));
        }
    }
}
