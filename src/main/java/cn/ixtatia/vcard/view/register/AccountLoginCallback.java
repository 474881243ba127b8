/*
 * Receives the login response for AccountActivity and turns it into handler messages. A non-200
 * code closes the progress dialog and reports msgLoginFailed with the server message. A 200 either
 * fetches unused orders first or reports msgLoggedIn directly, depending on whether UserSession
 * holds items.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Message;

import java.util.HashMap;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.DialogUtil;

final class AccountLoginCallback implements ResponseListener {
    final AccountActivity activity;

    AccountLoginCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        int code = result.getCode();
        // The server message goes in msg.obj; AccountMessageHandler calls toString on it and shows
        // it under the login password field.
        if (code != 200) {
            DialogUtil.dismissProgress();
            activity.handler.sendMessage(Message.obtain(activity.handler,
                    AccountActivity.msgLoginFailed,
                    result.getMessage()));
        } else {
            // With no cached items, orders are fetched with an empty order_nos, and the progress
            // dialog stays up. activity.unusedOrdersCallback receives that reply.
            if (UserSession.getItems() == null
                    || UserSession.getItems().size() <= 0) {
                HashMap<String, String> checkParams = new HashMap<String, String>();
                checkParams.put("order_nos", "");
                ActionManager.getInstance(activity.activity);
                ActionManager.getUnUsedOrders(checkParams, activity.unusedOrdersCallback);
            } else {
                // With cached items present no further request is made, so the dialog is closed
                // here before success is reported.
                DialogUtil.dismissProgress();
                activity.handler
                        .sendEmptyMessage(AccountActivity.msgLoggedIn);
            }
        }
    }
}
