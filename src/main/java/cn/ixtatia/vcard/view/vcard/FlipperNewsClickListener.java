/*
 * Click handler for the homepage news flipper: it opens AdsNewsDetail with the data map of the
 * news item now showing, passed as the "paraMap" extra.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import java.io.Serializable;

final class FlipperNewsClickListener implements View.OnClickListener {
	final HomepageActivity activity;

	FlipperNewsClickListener(HomepageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ViewFlipper flipper = (ViewFlipper) view;
		// The child's position in the flipper indexes dataList, because the homepage handler adds
		// one text view per dataList entry, in the same order.
		int current = activity.flipper.indexOfChild(flipper.getCurrentView());
		
		Bundle bundle = new Bundle();
		Intent intent = new Intent(activity, AdsNewsDetail.class);
		bundle.putSerializable("paraMap", (Serializable) activity.dataList.get(current));
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
