/*
 * Click handler that hides the homepage's tip image and its register button together, changing
 * nothing else.
 */
package cn.ixtatia.vcard.view.vcard;

import android.view.View;

final class HideBannerClickListener implements View.OnClickListener {
	final HomepageActivity activity;
	
	HideBannerClickListener(HomepageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.tipImage.setVisibility(View.GONE);
		activity.tipRegisterButton.setVisibility(View.GONE);
	}
}
