/*
 * Shows a list of strings as item_account_management rows, putting each string into the row's
 * content TextView. New rows are inflated once and tagged with an AccountViewHolder, so recycled
 * rows reuse the cached view.
 */
package cn.ixtatia.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixtatia.vcard.R;

import java.util.List;

public final class AccountManagementAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * This holder is shared across calls, and getView reassigns it for each row it binds.
	 */
	private AccountViewHolder holder;

	private List items;

	public AccountManagementAdapter(final Context context, final List items) {

		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {

		return items.size();
	}

	@Override
	public final Object getItem(final int position) {

		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {

		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {

		View v = convertView;

		if (v == null) {

			holder = new AccountViewHolder(this);
			v = inflater.inflate(R.layout.item_account_management, null);
			holder.content = (TextView) v.findViewById(R.id.content);
			v.setTag(holder);

		} else {

			holder = (AccountViewHolder) convertView.getTag();

		}

		// Each item must be a String, or this cast throws.
		holder.content.setText((String) items.get(position));

		return v;

	}
}
