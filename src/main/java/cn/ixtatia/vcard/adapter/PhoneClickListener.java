/*
 * Passes the "phone_num" string of the row at the stored position to VcardUtils.callPhone when the
 * store header's phone button is tapped.
 */
package cn.ixtatia.vcard.adapter;

import android.view.View;

import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;

final class PhoneClickListener implements View.OnClickListener {
    final ItemListAdapter adapter;
    final int position;

    PhoneClickListener(ItemListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        VcardUtils.callPhone(adapter.context, (String)((HashMap)adapter.items.get(position)).get("phone_num"));
    }
}
