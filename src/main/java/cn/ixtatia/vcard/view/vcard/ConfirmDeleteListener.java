/*
 * Confirm-button handler that deletes one favorite. It shows progress and sends the row's
 * collect_id to ActionManager.deleteCollect, and the reply goes to the activity's
 * deleteCollectCallback.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

import java.util.HashMap;

import cn.ixtatia.vcard.action.ActionManager;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final int position;

    final CollectLongClickListener owner;

    ConfirmDeleteListener(CollectLongClickListener listener, int selected) {
        owner = listener;
        position = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // VcardListHandler removes the row at selectedIndex after a successful delete, so the
        // index is set before the request is sent.
        owner.activity.selectedIndex = position;

        owner.activity.showProgress(true);
        // 调用删除收藏接口
        HashMap params = new HashMap();
        params.put("collect_id", (String) ((HashMap) owner.activity.items.get(position)).get("collect_id"));

        ActionManager.getInstance(owner.activity);

        ActionManager.deleteCollect(params, owner.activity.deleteCollectCallback);
    }
}
