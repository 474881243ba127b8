/*
 * Caches the child views getView found in one inflated row, plus the item type they were built
 * for, so the view is only reused for rows of that type.
 */
package cn.ixtatia.vcard.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	String itemType;
	ViewGroup container;
	ImageView image;
	TextView title;
	TextView subtitle;
	TextView detail;
	TextView distance;
	final ItemListAdapter adapter;

	ViewHolder(ItemListAdapter adapter) {
		this.adapter = adapter;
	}
}
