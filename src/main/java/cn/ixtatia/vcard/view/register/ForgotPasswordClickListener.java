/*
 * Opens a new AccountActivity as view type 7 with a fixed title. No incoming extras are copied,
 * and the current screen is not finished.
 */
package cn.ixtatia.vcard.view.register;

import android.content.Intent;
import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {

    final AccountActivity activity;

    ForgotPasswordClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.activity, AccountActivity.class);
        intent.putExtra("title", "找密码");
        intent.putExtra("ACCOUNT_VIEW_TYPE", 7);
        activity.activity.startActivity(intent);
    }
}
