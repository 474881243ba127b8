package cn.ixtatia.vcard.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

final class InnerHttpClient extends DefaultHttpClient {

	final SafeHttpClient owner;

	InnerHttpClient(SafeHttpClient safehttpclient, ClientConnectionManager manager, HttpParams params) {
		super(manager, params);
		owner = safehttpclient;
		addRequestInterceptor(SafeHttpClient.interceptor);
	}
}
