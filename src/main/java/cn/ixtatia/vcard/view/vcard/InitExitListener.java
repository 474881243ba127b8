/*
 * Dialog click handler for the init screen's exit prompt; it quits the init activity through
 * InitHandler's activity reference.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

final class InitExitListener implements DialogInterface.OnClickListener {
	final InitHandler handler;

	InitExitListener(InitHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only quits; unlike InitConfirmExitListener, it leaves ApkDownloader.cancelled
		// unchanged.
		handler.activity.quit();
	}
}
