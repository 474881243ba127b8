/*
 * Row handler for the category picker dialog: it stores the tapped index and previews that class
 * name on the button until ApplyChoiceListener applies it.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class ItemSelectListener implements DialogInterface.OnClickListener {

    final VcardListActivity activity;

    ItemSelectListener(VcardListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.selectedIndex = which;
        activity.classButton.setText(activity.classNames[which]);
    }
}
