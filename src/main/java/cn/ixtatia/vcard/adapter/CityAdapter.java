/*
 * Binds a list of city maps to item_city rows. Each row shows the city's name, and the radio image
 * is shown only for the city whose is_default reads as "true". Row views are recycled through
 * CityViewHolder tags.
 */
package cn.ixtatia.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.vcard.R;

import java.util.HashMap;
import java.util.List;

public final class CityAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private CityViewHolder holder;

	@SuppressWarnings("unchecked")
	private List items;

	@SuppressWarnings("unchecked")
	public CityAdapter(final Context context, final List items) {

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

	@SuppressWarnings("unchecked")
	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {

		View v = convertView;

		if (v == null) {

			holder = new CityViewHolder(this);
			v = inflater.inflate(R.layout.item_city, null);
			holder.name = (TextView) v.findViewById(R.id.name);

			holder.radio = (ImageView) v.findViewById(R.id.btn_radio);
			v.setTag(holder);

		} else {

			holder = (CityViewHolder) convertView.getTag();

		}

		// Concatenation shows a missing name as the text "null" instead of throwing.
		holder.name.setText("" + ((HashMap) items.get(position)).get("name"));

		// Converting through concatenation accepts both a Boolean true and the string "true". Any
		// other value, including a missing key, hides the radio with GONE so it takes no space in
		// the row.
		final String is_default = "" + ((HashMap) items.get(position)).get("is_default");
		if ("true".equals(is_default)) {

			holder.radio.setVisibility(View.VISIBLE);
		} else {

			holder.radio.setVisibility(View.GONE);
		}

		return v;

	}
}
