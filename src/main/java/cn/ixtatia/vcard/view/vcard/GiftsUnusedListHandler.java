/*
 * Handler for GiftsUnusedList. On every message it hides the loading shown by the parent Gifts,
 * then shows a dialog for what 0 or reloads the list items for what 1.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Handler;
import android.os.Message;

import cn.ixtatia.vcard.util.DialogUtil;

final class GiftsUnusedListHandler extends Handler {

    final GiftsUnusedList list;

    GiftsUnusedListHandler(final GiftsUnusedList unusedList) {
        this.list = unusedList;
    }

    @Override
    public final void handleMessage(final Message message) {
        // Loading is hidden on parentGifts, not on the list itself.
        this.list.parentGifts.hideLoading();
        switch (message.what) {
            case 0: {
                DialogUtil.showDialog(this.list, (String) message.obj);
                break;
            }
            case 1: {
                this.list.reloadItems();
                break;
            }
            default: {
            }
        }
    }
}
