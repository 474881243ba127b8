/*
 * Holds the name and radio views of one city row, kept as the row's view tag.
 */
package cn.ixtatia.vcard.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CityViewHolder {

	final CityAdapter adapter;

	TextView name;

	ImageView radio;

	CityViewHolder(final CityAdapter adapter) {
		this.adapter = adapter;
	}
}
