/*
 * Dialog button that dials the phone_num of the list item at the index given at construction,
 * through VcardUtils.callPhone with activity.activity.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

import java.util.HashMap;

import cn.ixtatia.vcard.util.VcardUtils;

final class VcardListCallClickListener implements DialogInterface.OnClickListener {

    final int index;
    final VcardListActivity activity;

    VcardListCallClickListener(final VcardListActivity listActivity, final int i) {
        activity = listActivity;
        // The index is fixed when the dialog is built, so items must still hold that entry when
        // the button is pressed.
        index = i;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        VcardUtils.callPhone(activity.activity, (String) ((HashMap) activity.items.get(index)).get("phone_num"));
    }
}
