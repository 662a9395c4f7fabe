/*
 * An Apache SSLSocketFactory that creates sockets from its own SSLContext instead of the parent's,
 * and checks the host name on sockets layered over an existing connection.
 */
package com.weibo.wemusic.request.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

    protected SSLContext sslContext;

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                    KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        try {
            this.sslContext = SSLContext.getInstance("TLS");
        } catch (Exception exp) {
            // 无法获取TLS时改用LLS
            this.sslContext = SSLContext.getInstance("LLS");
        }

        // 使用系统默认的证书校验
        sslContext.init(null, null, null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Returns an unconnected socket from the context's factory, with no host name check at
        // this stage.
        return this.sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws on a mismatch, so a socket for the wrong host is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
