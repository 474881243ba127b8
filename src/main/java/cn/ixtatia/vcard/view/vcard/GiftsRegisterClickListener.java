/*
 * Opens AccountActivity for registration, started from gifts.activity. It passes from_activity
 * "Gifts", the register title and view type 9, the same extras as
 * GiftsUnusedListRegisterClickListener.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.register.AccountActivity;

final class GiftsRegisterClickListener implements View.OnClickListener {

    final Gifts gifts;

    GiftsRegisterClickListener(final Gifts giftsActivity) {
        this.gifts = giftsActivity;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.gifts.activity, AccountActivity.class);
        intent.putExtra("from_activity", "Gifts");
        intent.putExtra("title", this.gifts.getResources().getString(R.string.str_register_title));
        intent.putExtra("ACCOUNT_VIEW_TYPE", 9);
        this.gifts.activity.startActivity(intent);
    }
}
