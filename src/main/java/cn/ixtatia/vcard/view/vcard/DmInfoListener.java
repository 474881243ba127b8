/*
 * Copies the getDMInfo map of a 200 reply into dm.dmDetailMap and sends an empty what 1 so
 * DmHandler fills the screen. Other codes send what 0 with the message.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Message;

import java.util.Map;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class DmInfoListener implements ResponseListener {

    final Dm dm;

    DmInfoListener(final Dm dmActivity) {
        dm = dmActivity;
    }

    @Override
    public final void onResult(final ActionResult actionResult) {
        if (actionResult.getCode() == 200) {
            // Clearing before putAll drops keys left from an earlier map.
            dm.dmDetailMap.clear();
            dm.dmDetailMap.putAll((Map) actionResult.getResult().get("getDMInfo"));
            dm.handler.sendEmptyMessage(1);
        } else {
            dm.handler.sendMessage(Message.obtain(dm.handler, 0, actionResult.getMessage()));
        }
    }
}
