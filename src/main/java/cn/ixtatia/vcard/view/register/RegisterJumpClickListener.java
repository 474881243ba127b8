/*
 * Opens the register screen, AccountActivity view type 9, from ReplaceMobileActivity with the
 * current extras and the register title, then finishes ReplaceMobileActivity.
 */
package cn.ixtatia.vcard.view.register;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.R;

final class RegisterJumpClickListener implements View.OnClickListener {

    final ReplaceMobileActivity activity;

    RegisterJumpClickListener(ReplaceMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.activity, AccountActivity.class);
        // Extras are copied before title and view type, so those two override any incoming keys
        // with the same name.
        intent.putExtras(activity.getIntent());
        intent.putExtra("title", activity.getResources().getString(R.string.str_register_title));
        intent.putExtra("ACCOUNT_VIEW_TYPE", 9);
        activity.activity.startActivity(intent);
        activity.finish();
    }
}
