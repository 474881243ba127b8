/*
 * Click handler that opens VcardListActivity in its "getCollects" mode, titled with the collection
 * button's string; that mode selects the list layout, the collection empty tip and long-click
 * handling.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.R;

final class CollectionsClickListener implements View.OnClickListener {
	final HomepageActivity activity;
	
	CollectionsClickListener(HomepageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, VcardListActivity.class);
		intent.putExtra("method", "getCollects");
		intent.putExtra("title", activity.getString(R.string.btn_collection));
		activity.startActivity(intent);
	}
}
