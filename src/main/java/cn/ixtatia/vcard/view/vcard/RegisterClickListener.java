/*
 * Click handler that opens AccountActivity with the register title and ACCOUNT_VIEW_TYPE 9,
 * started from the homepage's activity field; unlike HideBannerRegisterClickListener, it leaves
 * the tip banner as it is.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.register.AccountActivity;

final class RegisterClickListener implements View.OnClickListener {
	final HomepageActivity activity;
	
	RegisterClickListener(HomepageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.activity, AccountActivity.class);
		intent.putExtra("title", activity.getResources().getString(R.string.str_register_title));
		intent.putExtra("ACCOUNT_VIEW_TYPE", 9);
		activity.activity.startActivity(intent);
	}
}
