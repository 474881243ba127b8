/*
 * Confirm handler for the homepage's shortcut prompt: it adds the shortcut through the homepage
 * activity, then records "add_shortcut" as "false" in CachePrefs.
 */
package cn.ixtatia.vcard.view.vcard;

import android.content.DialogInterface;

import cn.ixtatia.vcard.cache.CachePrefs;

final class AddShortcutListener implements android.content.DialogInterface.OnClickListener {
	final HomepageHandler handler;
	
	AddShortcutListener(HomepageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.addShortcut();
		CachePrefs.getInstance(handler.activity.activity);
		CachePrefs.putValue("add_shortcut", "false");
	}
}
