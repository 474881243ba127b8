/*
 * Opens AccountActivity for registration from the unused-gifts list, started from list.activity.
 * It passes the same extras as GiftsRegisterClickListener, including from_activity "Gifts" and
 * view type 9.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.Intent;
import android.view.View;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.register.AccountActivity;

final class GiftsUnusedListRegisterClickListener implements View.OnClickListener {

    final GiftsUnusedList list;

    GiftsUnusedListRegisterClickListener(final GiftsUnusedList unusedList) {
        this.list = unusedList;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.list.activity, AccountActivity.class);
        intent.putExtra("from_activity", "Gifts");
        intent.putExtra("title", this.list.getResources().getString(R.string.str_register_title));
        intent.putExtra("ACCOUNT_VIEW_TYPE", 9);
        this.list.activity.startActivity(intent);
    }
}
