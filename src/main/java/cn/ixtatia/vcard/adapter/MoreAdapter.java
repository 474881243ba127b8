/*
 * Fills menu rows from a list of title strings. The first three positions get fixed logos, row 0
 * shows the current city from UserSession, and row 1 shows whether VcardUtils reports the account
 * ready. Rows are recycled through MoreViewHolder tags, so properties that differ by position are
 * set again on each call.
 */
package cn.ixtatia.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.VcardUtils;

import java.util.List;

public final class MoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private MoreViewHolder holder;

	@SuppressWarnings("unchecked")
	private List items;

	@SuppressWarnings("unchecked")
	public MoreAdapter(final Context context, final List items) {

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

			holder = new MoreViewHolder(this);
			v = inflater.inflate(R.layout.item_more, null);

			holder.container = (RelativeLayout) v.findViewById(R.id.relativeLayout);
			holder.title = (TextView) v.findViewById(R.id.content);
			holder.detail = (TextView) v.findViewById(R.id.tv_detail);
			holder.logo = (ImageView) v.findViewById(R.id.logo);
			v.setTag(holder);

		} else {

			holder = (MoreViewHolder) convertView.getTag();

		}
		
		// Row 0 uses the background without a shadow and every other row gets bg_item. Setting it
		// both ways keeps a recycled view from carrying the wrong background.
		if (position == 0) {
			holder.container.setBackgroundResource(R.drawable.bg_item_no_shadow);
		} else {
			holder.container.setBackgroundResource(R.drawable.bg_item);
		}

		holder.title.setText((String) items.get(position));
		// Detail starts hidden and only rows 0 and 1 show it again, so a view recycled from those
		// rows shows no stale text elsewhere.
		holder.detail.setVisibility(View.GONE);

		if (position == 0) {

			holder.logo.setImageResource(R.drawable.more_1);
			holder.detail.setText(UserSession.getCityName());
			holder.detail.setVisibility(View.VISIBLE);

		} else if (position == 1) {
			holder.logo.setImageResource(R.drawable.more_2);
			// Both branches make the detail visible; only the string resource depends on the
			// account state.
			if (VcardUtils.isAccountReady()) {

				holder.detail.setText(R.string.str_login_on);
				holder.detail.setVisibility(View.VISIBLE);
			} else {

				holder.detail.setText(R.string.str_login_off);
				holder.detail.setVisibility(View.VISIBLE);
			}

		} else if (position == 2) {

			holder.logo.setImageResource(R.drawable.more_3);
		}

		return v;
	}
}
