/*
 * Posts a parameter map as a UTF-8 form to a URL and reports back through a ResponseCallback. The
 * constructor gathers device id, version, screen size and an HTTPS trust store once per process
 * into static fields. send checks connectivity and picks a carrier proxy for WAP access points. It
 * adds device and location headers and signs the parameters with the member id and password, then
 * posts and delivers the body text. Every failure also arrives through onResponse, as a localized
 * message, so a callback receives either server text or an error string.
 */
package cn.ixtatia.vcard.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.lbs.VcardLocation;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.vcard.InitActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class HttpConnection implements RequestSender {

    private static Scheme sslScheme = null;
    private static String deviceId;
    private static String softwareVersion;
    private static String resolution;
    private final String logTag = "VcardHttpConnection";
    private static final String userAgent = VcardUtils.getSystemInfo();
    private Context context;

    /**
     * The static device values come from the first context passed in and are reused by later
     * instances.
     */
    public HttpConnection(Context ctx) {
        context = ctx;
        if (deviceId == null)
            deviceId = VcardUtils.getDeviceId(ctx);
        if (softwareVersion == null)
            softwareVersion = VcardUtils.getVersionName(ctx, InitActivity.class);
        if (resolution == null)
            resolution = VcardUtils.getScreenSize(ctx);
        // Any failure while loading the keystore is swallowed and leaves sslScheme null, so the
        // next construction tries again.
        if (sslScheme == null)
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                InputStream localInputStream = ctx.getResources().openRawResource(R.raw.vcard);
                try {
                    trustStore.load(localInputStream, null);
                } finally {
                    localInputStream.close();
                }
                SSLSocketFactory ssl = new SSLSocketFactory(trustStore);
                sslScheme = new Scheme("https", ssl, 443);
            } catch (Exception localException) {
            }
    }

    /**
     * A fresh SafeHttpClient is created for every send.
     */
    public final void send(String url, HashMap params, ResponseCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        SafeHttpClient sHttpClient = SafeHttpClient.create();
        NetworkInfo raNetworkInfo = cm.getActiveNetworkInfo();
        // Without an available active network the callback gets the "not available" message and
        // nothing is sent.
        if (raNetworkInfo != null && raNetworkInfo.isAvailable()) {
            String proxyHost = raNetworkInfo.getExtraInfo();
            // WAP access points need the carrier's gateway as proxy
            if (proxyHost != null
                && (proxyHost.trim().toLowerCase().equals("cmwap")
                    || proxyHost.trim().toLowerCase().equals("uniwap")
                    || proxyHost.trim().toLowerCase().equals("3gwap") || proxyHost.trim().toLowerCase()
                           .equals("ctwap"))) {
                HttpHost proxy;
                // "ctwap" uses one gateway address; the other three WAP names share another.
                if (proxyHost.trim().toLowerCase().equals("ctwap"))
                    proxy = new HttpHost("10.0.0.200", 80, "http");
                else
                    proxy = new HttpHost("10.0.0.172", 80, "http");
                sHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("User-Agent", userAgent);
            httpPost.setHeader("DeviceID", deviceId);
            httpPost.setHeader("Latitude", VcardLocation.getInstance().getLatitude());
            httpPost.setHeader("Longitude", VcardLocation.getInstance().getLongitude());
            httpPost.setHeader("Software-Version", softwareVersion);
            httpPost.setHeader("Software-System", "android");
            httpPost.setHeader("Software-Reslution", resolution);
            httpPost.getAllHeaders();
            // The old sign is dropped first because params is the caller's map, changed in place,
            // so a map sent again is not signed over its previous signature.
            params.remove("sign");
            String mid = UserSession.getMid();
            if (mid == null || "".equals(mid)) {
                CachePrefs.getInstance(this.context);
                // The stored id is written back to UserSession, so later member-scoped CachePrefs
                // lookups use it; the password fallback is not written back.
                mid = CachePrefs.getValue("mid");
                UserSession.setMid(mid);
            }

            String password = UserSession.getPassword();
            if (password == null || "".equals(password)) {
                CachePrefs.getInstance(this.context);
                password = CachePrefs.getValue("password");
            }
            params.put("sign", VcardUtils.signParams(params, mid, password));

            // Each value is cast to String, so a non-String parameter throws ClassCastException
            // here.
            List pairs = new ArrayList(params.size());
            for (Iterator kvpIterator = params.entrySet().iterator(); kvpIterator.hasNext(); ) {
                Map.Entry kvp = (Map.Entry) kvpIterator.next();
                String key = (String) kvp.getKey();
                pairs.add(new BasicNameValuePair(key, (String) kvp.getValue()));
            }

            UrlEncodedFormEntity entity;
            try {
                entity = new UrlEncodedFormEntity(pairs, "utf-8");
            } catch (UnsupportedEncodingException et) {
                callback.onResponse(this.context.getString(R.string.msg_encoding_exception));

                return;
            }
            httpPost.setEntity(entity);
            HttpResponse httpResponse;
            // Connect and socket timeouts get the timeout message and are never retried.
            try {
                httpResponse = sHttpClient.execute(httpPost);
            } catch (ConnectTimeoutException e) {
                callback.onResponse(this.context.getString(R.string.msg_connect_timeout_exception));
                return;
            } catch (SocketTimeoutException e) {
                callback.onResponse(this.context.getString(R.string.msg_connect_timeout_exception));
                return;
            } catch (Exception e) {
                // Only the "init" request is retried, up to two more times
                if (!"init".equals(params.get("method"))) {
                    callback.onResponse(this.context.getString(R.string.msg_connect_exception));
                    return;
                }
                // The retries catch only IOException; other exceptions from them propagate to the
                // caller.
                try {
                    httpResponse = sHttpClient.execute(httpPost);
                } catch (IOException ie) {
                    try {
                        httpResponse = sHttpClient.execute(httpPost);
                    } catch (IOException ie1) {
                        callback.onResponse(this.context.getString(R.string.msg_connect_exception));
                        return;
                    }
                }
            }
            // Any status other than 200, including the redirects SafeHttpClient does not follow,
            // gets the connect-error message and the body is discarded.
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                callback.onResponse(this.context.getString(R.string.msg_connect_exception));

            } else {
                String rsJsonString;
                try {
                    // With no charset in the response, EntityUtils decodes the body as ISO-8859-1.
                    rsJsonString = EntityUtils.toString(httpResponse.getEntity());
                } catch (Exception exception5) {
                    callback.onResponse(this.context.getString(R.string.msg_parse_exception));
                    return;
                }
                callback.onResponse(rsJsonString);
            }
        } else {
            callback.onResponse(this.context.getString(R.string.msg_connect_isnot_available));
        }
    }
}
