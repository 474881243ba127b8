/*
 * Handler for AdsNewsDetail. Every message hides the loading indicator first, and only what 0 does
 * more, showing its obj in a dialog.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Handler;
import android.os.Message;

import cn.ixtatia.vcard.util.DialogUtil;

final class AdsNewsDetailHandler extends Handler {

    final AdsNewsDetail detail;

    AdsNewsDetailHandler(final AdsNewsDetail newsDetail) {
        detail = newsDetail;
    }

    @Override
    public final void handleMessage(final Message message) {
        detail.hideLoading();
        switch (message.what) {
            case 0: {
                // obj must be a String or null for the cast to succeed.
                DialogUtil.showDialog(detail, (String) message.obj);
                break;
            }
            default: {
            }
        }
    }
}
