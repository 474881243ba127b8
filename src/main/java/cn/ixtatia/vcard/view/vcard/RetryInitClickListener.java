package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class RetryInitClickListener implements DialogInterface.OnClickListener {

    final InitHandler owner;

    RetryInitClickListener(InitHandler initHandler) {
        owner = initHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.quit();
    }
}
