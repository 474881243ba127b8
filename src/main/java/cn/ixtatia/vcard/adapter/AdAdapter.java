/*
 * Supplies one ImageView per ad item. A newly created view starts with the default_mall_ad
 * drawable, is scaled to fit with its bounds adjusted to keep the aspect ratio, and then
 * ImageLoader displays the item's image URL in it.
 */
package cn.ixtatia.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.util.ImageLoader;

import java.util.HashMap;
import java.util.List;

public final class AdAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	@SuppressWarnings("unchecked")
	private List items;

	@SuppressWarnings("unchecked")
	public AdAdapter(final Context context, final List items) {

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

		// No holder is needed because the row is the ImageView itself, so a recycled view is cast
		// and reused directly.
		if (v == null) {

			ImageView imageview = new ImageView(parent.getContext());
			imageview.setImageResource(R.drawable.default_mall_ad);
			imageview.setAdjustViewBounds(true);
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);

			v = imageview;
		}

		// Each item must be a map whose "image" value is a String URL. The placeholder drawable is
		// set only when a view is first created.
		final String img_url = (String) ((HashMap<?, ?>) items.get(position))
				.get("image");
		ImageLoader.getInstance().displayImage(img_url, (ImageView) v);

		return v;
	}
}
