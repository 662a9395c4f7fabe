/*
 * Builds a configured Apache HttpClient for the app's requests. create sets HTTP/1.1 with UTF-8
 * content, connection-pool limits and timeouts, and adds the carrier proxy when the device is on a
 * mobile network. It registers plain http on port 80 and https on port 443 through
 * TlsSocketFactory. The client works through a ThreadSafeClientConnManager that can be shared
 * across threads, and each create call builds a new manager and client.
 */
package com.weibo.wemusic.request.http;

import android.text.TextUtils;
import android.util.Log;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.HttpUtil;

import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class SafeHttpClient extends DefaultHttpClient {

    /**
     * Private, so instances come only from create, with a fully set-up connection manager.
     */
    private SafeHttpClient(ThreadSafeClientConnManager ccm, HttpParams params) {
        super(ccm, params);
    }

    public static SafeHttpClient create() {

        HttpParams params = new BasicHttpParams();

        // Default parameters

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        // Disabling Expect: 100-continue sends request bodies at once instead of waiting for an
        // interim response from the server.
        params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

        // set default max connections per host and total max connections
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(100));
        ConnManagerParams.setMaxTotalConnections(params, 1000);

        // timeout for obtaining a connection from the connection manager
        ConnManagerParams.setTimeout(params, 8000);

        // Default connection and socket timeout of 20 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);

        // Use the carrier proxy on mobile networks
        MusicApplication instance = MusicApplication.getInstance();
        if (HttpUtil.getNetworkType(instance) == HttpUtil.NetworkType.MOBILE) {
            HttpUtil.ProxyConfig proxyConfig = HttpUtil.getProxyConfig(instance);
            // With no proxy host configured, no proxy is set and connections go direct even on a
            // mobile network.
            if (!TextUtils.isEmpty(proxyConfig.host)) {
                HttpHost proxy = new HttpHost(proxyConfig.host, proxyConfig.port);
                ConnRouteParams.setDefaultProxy(params, proxy);
            }
        }

        // Create and initialize scheme registry
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store instead of reading one from a stream.
            trustStore.load(null, null);

            SSLSocketFactory factory = new TlsSocketFactory(trustStore);
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            // If the TLS setup throws, the error is logged and the client has only the http
            // scheme, so https requests fail when executed.
            schemeRegistry.register(new Scheme("https", factory, 443));
        } catch (Exception e) {
            Log.e("SafeHttpClient", "https:", e);
        }

        // Create an HttpClient with the ThreadSafeClientConnManager. This
        // connection manager must be used if more than one thread will be using
        // the HttpClient.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        return new SafeHttpClient(cm, params);
    }

}
