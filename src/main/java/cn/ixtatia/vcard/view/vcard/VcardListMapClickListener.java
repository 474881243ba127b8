/*
 * Dialog button that shows the list item at the index fixed at construction on a map, through
 * VcardUtils.showMap.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

import java.util.HashMap;

import cn.ixtatia.vcard.util.VcardUtils;

final class VcardListMapClickListener implements DialogInterface.OnClickListener {

    final int index;
    final VcardListActivity activity;

    VcardListMapClickListener(final VcardListActivity listActivity, final int i) {
        activity = listActivity;
        index = i;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The item's subtitle, longitude and latitude are passed in that order, with longitude
        // before latitude. The item is looked up in items again for each field.
        VcardUtils.showMap(activity.activity, (String) ((HashMap) activity.items.get(index)).get("subtitle"), (String) ((HashMap) activity.items.get(index)).get("longitude"),
                (String) ((HashMap) activity.items.get(index)).get("latitude"));
    }
}
