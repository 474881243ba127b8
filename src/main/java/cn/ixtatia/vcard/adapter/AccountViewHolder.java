/*
 * Caches the content TextView of one account row; it is stored as the view tag.
 */
package cn.ixtatia.vcard.adapter;

import android.widget.TextView;

final class AccountViewHolder {

	final AccountManagementAdapter adapter;

	TextView content;

	AccountViewHolder(final AccountManagementAdapter adapter) {
		this.adapter = adapter;
	}
}
