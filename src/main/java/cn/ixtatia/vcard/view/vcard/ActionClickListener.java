/*
 * Dialog button handler that opens the screen named by the "on_click" entry of the detail
 * activity's resultData and passes its "param" map. It then finishes the current activity, so that
 * screen leaves the back stack.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

import java.util.HashMap;

import cn.ixtatia.vcard.util.VcardUtils;

final class ActionClickListener implements DialogInterface.OnClickListener {

    final ActivityDetailHandler owner;


    ActionClickListener(ActivityDetailHandler detailHandler) {
        owner = detailHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.startActivity(VcardUtils.createIntent(
                owner.activity, (String) owner.activity.resultData.get("on_click"),
                (HashMap) owner.activity.resultData.get("param")));
        owner.activity.finish();
    }
}
