/*
 * Opens the category picker, managed dialog id 0, once classNames has been built; until then
 * clicks are ignored.
 */
package cn.ixtatia.vcard.view.vcard;

import android.view.View;

final class ShowItemsDialogClickListener implements View.OnClickListener {

    final VcardListActivity activity;

    ShowItemsDialogClickListener(VcardListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.classNames != null) {
            activity.showDialog(0);
        }
    }
}
