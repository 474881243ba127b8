/*
 * Long-press handler for the favorites list. It asks for confirmation in an AlertDialog whose
 * confirm button deletes the pressed row through ConfirmDeleteListener and whose cancel button
 * does nothing.
 */
package cn.ixtatia.vcard.view.vcard;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class CollectLongClickListener implements AdapterView.OnItemLongClickListener {

    final VcardListActivity activity;

    CollectLongClickListener(VcardListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {


        // The pressed position is captured now, so confirming later deletes the row that was
        // long-pressed.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定删除此收藏 ?")
                .setPositiveButton("确定", new ConfirmDeleteListener(this, position))
                .setNegativeButton("取消", new CancelDeleteListener(this))
                .show();

        return false;
    }
}
