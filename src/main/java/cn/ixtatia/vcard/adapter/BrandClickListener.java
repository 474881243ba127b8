/*
 * Starts the activity that VcardUtils builds from one nested category entry's "on_click" and
 * "param" values when the view inflated for that entry is tapped.
 */
package cn.ixtatia.vcard.adapter;

import android.view.View;

import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;

final class BrandClickListener implements View.OnClickListener {
    final ItemListAdapter adapter;
    /**
     * The entry map itself is kept, so a click reads it directly instead of looking up a position
     * in the adapter's list.
     */
    final HashMap item;

    BrandClickListener(ItemListAdapter adapter, HashMap item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
    	adapter.context.startActivity(VcardUtils.createIntent(adapter.context,
    			(String)item.get("on_click"),
        		(HashMap)item.get("param")));
    }
}
