/*
 * Opens the target of a tapped gallery image, building the intent from that image's own "on_click"
 * and "param" entries in the list the adapter handed over.
 */
package cn.ixtatia.vcard.adapter;

import android.view.View;
import android.widget.AdapterView;

import cn.ixtatia.vcard.util.VcardUtils;

import java.util.HashMap;
import java.util.List;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final ItemListAdapter adapter;
    final List items;

    GalleryItemClickListener(ItemListAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // An image whose "on_click" is missing or empty does nothing when tapped.
        if (((HashMap)items.get(position)).get("on_click") != null
                && !"".equals(((HashMap)items.get(position)).get("on_click"))) {
            adapter.context.startActivity(VcardUtils.createIntent(adapter.context,
                    (String)((HashMap)items.get(position)).get("on_click"),
                    (HashMap)((HashMap)items.get(position)).get("param")));
        }
    }
}
