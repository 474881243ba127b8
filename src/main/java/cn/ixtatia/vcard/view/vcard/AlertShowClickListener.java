package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class AlertShowClickListener implements DialogInterface.OnClickListener {

    final InitHandler owner;

    AlertShowClickListener(InitHandler initHandler) {
        owner = initHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.downloadDialog.show();
    }
}
