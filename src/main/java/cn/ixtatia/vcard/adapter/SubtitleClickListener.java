/*
 * Starts the activity that VcardUtils builds from the row's "on_click" and "param" entries when a
 * category row's subtitle is tapped, reading the row at click time.
 */
package cn.ixtatia.vcard.adapter;

import android.view.View;

import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;

final class SubtitleClickListener implements View.OnClickListener {
    final ItemListAdapter adapter;
    final int position;

    SubtitleClickListener(ItemListAdapter adapter, int position) {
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
