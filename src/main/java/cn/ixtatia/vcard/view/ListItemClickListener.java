/*
 * Item-click listener set up by a list page, which it keeps as a reference.
 */
package cn.ixtatia.vcard.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Hands the list's item clicks on to the page's onListItemClick.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {

	final BaseVcardListActivity activity;

	ListItemClickListener(BaseVcardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The parent is cast to ListView, so attaching this listener to any other kind of
		// AdapterView fails with a ClassCastException on the first click.
		activity.onListItemClick((ListView) parent, v, position, id);
	}
}
