/*
 * Dialog click listener that ignores the dialog and button index and calls quit() on the
 * InitHandler's activity.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class MustUpdateQuitListener implements DialogInterface.OnClickListener {

    final InitHandler owner;

    MustUpdateQuitListener(InitHandler initHandler) {
        owner = initHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.quit();
    }
}
