/*
 * Remembers the selected gallery image by storing its index as "select" in the owning row's map,
 * which getView passes back to setSelection on the next bind.
 */
package cn.ixtatia.vcard.adapter;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {
    final ItemListAdapter adapter;
    final int position;

    GallerySelectionListener(ItemListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int selectedPosition, long id) {
        // Index 0 is never written, so returning to the first image keeps whatever index was
        // stored before.
        if (selectedPosition != 0) {
            ((HashMap)adapter.items.get(position)).put("select", Integer.valueOf(selectedPosition));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    	
    }
}
