package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

import cn.ixtatia.vcard.util.ApkDownloader;

final class InitConfirmExitListener implements DialogInterface.OnClickListener {
	final InitHandler handler;

	InitConfirmExitListener(InitHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The download cancel flag is set first, then the activity quits.
		ApkDownloader.cancelled = true;
		handler.activity.quit();
	}
}
