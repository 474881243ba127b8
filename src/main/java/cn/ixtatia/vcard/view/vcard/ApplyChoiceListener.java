/*
 * Confirm handler for the category picker: it shows the chosen class name on the button, merges
 * that class's "param" map into the request parameters and reloads the list.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

import java.util.HashMap;

final class ApplyChoiceListener implements DialogInterface.OnClickListener {

    final VcardListActivity activity;

    ApplyChoiceListener(VcardListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // selectedIndex is written by ItemSelectListener and indexes both classNames and
        // classItems here, so those two must line up.
        activity.classButton.setText(activity.classNames[activity.selectedIndex]);
        // 将所选分类的参数合并到请求参数中
        activity.requestParams.putAll((HashMap) ((HashMap) activity.classItems.get(activity.selectedIndex)).get("param"));
        activity.refresh();
    }
}
