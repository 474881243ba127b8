/*
 * Sends a parameter map to a URL and reports the response text to a callback.
 */
package cn.ixtatia.vcard.http;

import java.util.HashMap;

public interface RequestSender {

	public abstract void send(String url, HashMap params, ResponseCallback callback);

}
