/*
 * Retry button for a failed forced download. It does the same as ForcedDownloadVcardListener,
 * calling downloadApk again for apkUrl as Vcard.apk and calling showDownloadProgress(true) once
 * more.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.view.BaseActivity;

final class ForcedDownloadVcardRetryListener
        implements DialogInterface.OnClickListener {

    final String apkUrl;

    final InitHandler owner;

    ForcedDownloadVcardRetryListener(InitHandler initHandler, String url) {
        owner = initHandler;
        apkUrl = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActionManager.getInstance(BaseActivity.instance);
        ActionManager.downloadApk(apkUrl, "Vcard.apk",
                owner.activity.handler, owner.activity.showDownloadProgress(true), true);
    }
}
