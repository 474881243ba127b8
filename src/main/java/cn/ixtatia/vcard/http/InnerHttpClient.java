/*
 * DefaultHttpClient built on the given connection manager and params. SafeHttpClient's shared
 * interceptor is added to each request it executes.
 */
package cn.ixtatia.vcard.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

final class InnerHttpClient extends DefaultHttpClient {

	InnerHttpClient(ClientConnectionManager manager, HttpParams params) {
		super(manager, params);
		addRequestInterceptor(SafeHttpClient.interceptor);
	}
}
