/*
 * Holds the container, title, detail and logo views of one menu row, kept as its view tag.
 */
package cn.ixtatia.vcard.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MoreViewHolder {

	final MoreAdapter adapter;

	RelativeLayout container;
	TextView title;

	TextView detail;

	ImageView logo;

	MoreViewHolder(final MoreAdapter adapter) {
		this.adapter = adapter;
	}
}
