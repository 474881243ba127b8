/*
 * Dialog click listener that calls quit() on the InitHandler's activity, whatever button index is
 * passed.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class DownloadFailQuitListener
        implements DialogInterface.OnClickListener {

    final InitHandler owner;

    DownloadFailQuitListener(InitHandler initHandler) {
        owner = initHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.quit();
    }
}
