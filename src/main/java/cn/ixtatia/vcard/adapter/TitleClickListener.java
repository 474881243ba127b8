/*
 * Starts the activity built by VcardUtils from the "on_click" and "param" entries of the category
 * row at the stored position when its title is tapped.
 */
package cn.ixtatia.vcard.adapter;

import android.view.View;

import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;

final class TitleClickListener implements View.OnClickListener {
    final ItemListAdapter adapter;
    final int position;

    TitleClickListener(ItemListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.context.startActivity(VcardUtils.createIntent(adapter.context,
        		(String)((HashMap)adapter.items.get(position)).get("on_click"),
        		(HashMap)((HashMap)adapter.items.get(position)).get("param")));
    }
}
