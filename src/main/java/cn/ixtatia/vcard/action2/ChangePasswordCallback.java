package cn.ixtatia.vcard.action2;

import cn.ixtatia.vcard.action.ActionResult;
import cn.ixtatia.vcard.action.ResultCallback;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;

import java.util.HashMap;

final class ChangePasswordCallback implements ResultCallback {

	final ChangePasswordThread request;

	ChangePasswordCallback(final ChangePasswordThread request) {
		this.request = request;
	}

	@Override
	public final void onResult(final ActionResult result) {

		request.action.handleResult(result);
		if (result.getCode() == 200) {
			// Store the new session id and password locally and in the session
			final String sid = ""
					+ ((HashMap) result.getResult().get("changePassword"))
							.get("sid");
			CachePrefs.getInstance(request.action.context);
			CachePrefs.putValue("sid", sid);
			UserSession.setSessionId(sid);

			final String password = (String) request.action.params
					.get("new_password");
			CachePrefs.getInstance(request.action.context);
			CachePrefs.putValue("password", password);
			UserSession.setPassword(password);

		}

		if (request.listener != null) {
			request.listener.onResult(result);
		}
	}
}
