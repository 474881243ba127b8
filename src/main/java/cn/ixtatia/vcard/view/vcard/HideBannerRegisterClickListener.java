/*
 * Click handler that hides the homepage tip banner and its register button, then opens
 * AccountActivity with the register title and ACCOUNT_VIEW_TYPE 9, the same launch
 * RegisterClickListener makes.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.register.AccountActivity;

final class HideBannerRegisterClickListener implements View.OnClickListener {
	final HomepageActivity activity;
	
	HideBannerRegisterClickListener(HomepageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.tipImage.setVisibility(View.GONE);
		activity.tipRegisterButton.setVisibility(View.GONE);

		Intent intent = new Intent(activity.activity, AccountActivity.class);
		intent.putExtra("title", activity.getResources().getString(R.string.str_register_title));
		intent.putExtra("ACCOUNT_VIEW_TYPE", 9);
		activity.activity.startActivity(intent);
	}
}
