/*
 * Receives the mall-about reply and routes it to MallAbout's handler. On code 200 it replaces
 * mallInfo with the first entry of the reply's items list and posts message 1. Code 999 is
 * forwarded with its own value, and any other code is forwarded as 0, each carrying the result's
 * message text.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResponseListener;

final class MallAboutCallback implements ResponseListener {

    final MallAbout about;

    MallAboutCallback(MallAbout mallAbout) {
        about = mallAbout;
    }


    @Override
    public final void onResult(ActionResult result) {
        int code = result.getCode();
        if (code == 200) {
            // Cleared first, so keys from an earlier reply that are missing in this one do not
            // remain.
            about.mallInfo.clear();
            HashMap params = (HashMap) result.getResult().get("getMallAbout");

            List mList = (List) params.get("items");
            // Only the first item is kept, so the items list needs at least one entry.
            Map map = (Map) mList.get(0);
            about.mallInfo.putAll(map);
            about.handler.sendEmptyMessage(1);

        } else if (code == 999) {
            about.handler.sendMessage(Message.obtain(about.handler,
                    code, result.getMessage()));
        } else {
            about.handler.sendMessage(Message.obtain(about.handler,
                    0, result.getMessage()));
        }

    }
}
