/*
 * Throws a RuntimeException before a request is sent when SafeHttpClient.threadFlag holds
 * Boolean.TRUE for the current thread; an unset flag passes.
 */
package cn.ixtatia.vcard.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class ThreadGuardInterceptor implements HttpRequestInterceptor {

    public final void process(HttpRequest httprequest, HttpContext httpcontext)
    {
        if(Boolean.TRUE.equals(SafeHttpClient.threadFlag.get()))
            throw new RuntimeException("This thread forbids HTTP requests");
    }
}
