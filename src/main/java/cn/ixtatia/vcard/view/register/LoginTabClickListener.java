/*
 * Opens a new AccountActivity as view type 0 with the login title, forwarding the current extras;
 * the current screen is not finished.
 */
package cn.ixtatia.vcard.view.register;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.R;

final class LoginTabClickListener implements View.OnClickListener {

    final AccountActivity activity;

    LoginTabClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.activity, AccountActivity.class);
        // Extras go in first, so the view type and title set after them override any incoming
        // values with the same keys.
        intent.putExtras(activity.getIntent().getExtras());
        intent.putExtra("ACCOUNT_VIEW_TYPE", 0);
        intent.putExtra("title", activity.getResources().getString(R.string.str_login_title));
        activity.activity.startActivity(intent);
    }
}
