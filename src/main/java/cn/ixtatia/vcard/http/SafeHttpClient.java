/*
 * Wraps an HttpClient and forwards every call unchanged to an InnerHttpClient. create sets
 * 25-second connect and read timeouts, an 8192-byte socket buffer, no redirects and no
 * stale-connection check. It clears the default user agent and registers only http on port 80.
 * threadFlag is a per-thread marker that ThreadGuardInterceptor reads to refuse requests.
 */
package cn.ixtatia.vcard.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class SafeHttpClient implements HttpClient {

    private final HttpClient delegate;
    static final HttpRequestInterceptor interceptor = new ThreadGuardInterceptor();
    /**
     * Each thread sees its own value; an unset value lets requests through.
     */
    static final ThreadLocal threadFlag = new ThreadLocal();
    /**
     * Shared statics overwritten by each create; an instance keeps the pair passed to its own
     * constructor.
     */
    private static HttpParams params;
    private static ClientConnectionManager connectionManager;

    private SafeHttpClient(ClientConnectionManager manager, HttpParams params) {
        delegate = new InnerHttpClient(manager, params);
    }

    /**
     * Builds a new connection manager each time, so HttpConnection's per-send calls do not share
     * connections.
     */
    public static SafeHttpClient create() {
        params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 25000);
        HttpConnectionParams.setSoTimeout(params, 25000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // A 3xx response is returned as is rather than followed.
        HttpClientParams.setRedirecting(params, false);
        // The User-Agent is instead set as a header by HttpConnection on each request.
        HttpProtocolParams.setUserAgent(params, null);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new SafeHttpClient(connectionManager, params);
    }

    /**
     * Every execute overload passes straight through to the delegate and adds nothing.
     */
    public final Object execute(HttpHost target,
                                HttpRequest request,
                                ResponseHandler responseHandler)
            throws ClientProtocolException, IOException {
        return delegate.execute(target, request, responseHandler);
    }

    public final Object execute(HttpHost target,
                          HttpRequest request,
                          ResponseHandler responseHandler,
                          HttpContext context)
            throws ClientProtocolException, IOException {
        return delegate.execute(target, request, responseHandler, context);
    }

    public final Object execute(HttpUriRequest request, ResponseHandler responseHandler)
            throws ClientProtocolException, IOException {
        return delegate.execute(request, responseHandler);
    }

    public final Object execute(HttpUriRequest request,
                          ResponseHandler responseHandler,
                          HttpContext context)
            throws ClientProtocolException, IOException {
        return delegate.execute(request, responseHandler, context);
    }

    public final HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return delegate.execute(target, request);
    }


    public final HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException {
        return delegate.execute(target, request, context);
    }

    public final HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public final HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return delegate.execute(request, context);
    }

    public final ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    public final HttpParams getParams() {
        return delegate.getParams();
    }
}
