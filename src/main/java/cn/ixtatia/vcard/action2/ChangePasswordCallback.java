/*
 * Finishes a password change by passing the result to the thread's action, saving the new sid and
 * password on code 200, and then notifying the thread's listener if one is set.
 */
package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;

import java.util.HashMap;

final class ChangePasswordCallback implements ResultCallback {

	final ChangePasswordThread thread;

	ChangePasswordCallback(final ChangePasswordThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onResult(final ActionResult result) {

		thread.action.handleResult(result);
		// Credentials are saved only on code 200. A missing sid would be stored as the text
		// "null", because the value is turned into a string by concatenation.
		if (result.getCode() == 200) {
			// Store the new session id and password locally and in the session
			final String sid = ""
					+ ((HashMap) result.getResult().get("changePassword"))
							.get("sid");
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("sid", sid);
			UserSession.setSessionId(sid);

			// The password is read from the request params, not from the response.
			final String password = (String) thread.action.params
					.get("new_password");
			CachePrefs.getInstance(thread.action.context);
			CachePrefs.putValue("password", password);
			UserSession.setPassword(password);

		}

		if (thread.listener != null) {
			thread.listener.onResult(result);
		}
	}
}
