/*
 * Expands or collapses a category row when its arrow is tapped. It swaps the arrow image and
 * records the state as "expand" in the row's map, so getView can restore it when the row is
 * rebound.
 */
package cn.ixtatia.vcard.adapter;

import android.view.View;
import android.widget.ImageButton;

import cn.ixtatia.vcard.R;

import java.util.HashMap;

final class ExpandClickListener implements View.OnClickListener {
    final ItemListAdapter adapter;
    final int position;

    ExpandClickListener(ItemListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The views are looked up under the tapped view's parent, so that parent must contain both
        // list_item and more.
        View container = (View) view.getParent();
        View list_item = container.findViewById(R.id.list_item);
        View more = container.findViewById(R.id.more);
        // The current state is read from the list's visibility, not from the stored "expand" flag.
        if (list_item.getVisibility() == View.GONE) {
            more.setVisibility(View.VISIBLE);
            list_item.setVisibility(View.VISIBLE);
            ((ImageButton) view).setImageResource(R.drawable.arrow_white_up);
            ((HashMap)adapter.items.get(position)).put("expand", "true");
        } else {
            more.setVisibility(View.GONE);
            list_item.setVisibility(View.GONE);
            ((ImageButton) view).setImageResource(R.drawable.arrow_white_down);
            ((HashMap)adapter.items.get(position)).put("expand", "false");
        }
    }
}
