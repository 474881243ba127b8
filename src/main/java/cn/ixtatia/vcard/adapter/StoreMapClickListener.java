/*
 * Shows the store's location through VcardUtils.showMap, reading address, longitude and latitude
 * from the row at the stored position when the map button is tapped.
 */
package cn.ixtatia.vcard.adapter;

import android.view.View;

import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;

final class StoreMapClickListener implements View.OnClickListener {
    final ItemListAdapter adapter;
    final int position;

    StoreMapClickListener(ItemListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Longitude is passed before latitude, and a missing address becomes the string "null".
        VcardUtils.showMap(adapter.context, "" + ((HashMap) adapter.items.get(this.position)).get("address"), (String) ((HashMap) adapter.items.get(this.position)).get("longitude"),
                (String) ((HashMap) adapter.items.get(this.position)).get("latitude"));
    }
}
