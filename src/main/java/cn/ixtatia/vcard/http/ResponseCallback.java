/*
 * Receives the response text, or an error message, for one request.
 */
package cn.ixtatia.vcard.http;

public interface ResponseCallback {

	public abstract void onResponse(String response);

}
