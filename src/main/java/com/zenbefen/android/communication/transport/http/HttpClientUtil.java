/*
 * Shared OkHttp setup for the HTTP clients in this package: fixed timeouts, TLS settings taken
 * from an SslConfigProvider, and an SSLSocketFactory wrapper that sets a TrafficStats thread tag
 * whenever a socket is created. configureSsl installs the wrapper only when the provider returns a
 * config with a trust manager. Otherwise the builder keeps OkHttp's own TLS defaults.
 */
package com.zenbefen.android.communication.transport.http;

import android.net.TrafficStats;
import android.os.Build;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import network.SslConfig;
import network.SslConfigProvider;

import logging.Logger2;

final class HttpClientUtil {

    static void configureSsl(OkHttpClient.Builder builder, SslConfigProvider sslConfigProvider, String host) {
        SslConfig config = null;
        try {
            // If the provider throws, the error is logged and handled like a null config, so
            // client construction continues.
            config = sslConfigProvider.getSslConfig(host);
        } catch (Exception e) {
            Logger2.logError("HttpClientUtil", "", e);
        }
        // OkHttp needs the trust manager together with the socket factory, so without one the
        // custom context is not installed.
        if (config != null && config.trustManager != null) {
            SSLContext sslContext = config.sslContext;

            try {
                builder.sslSocketFactory(new TrafficStatsSocketFactory(sslContext.getSocketFactory()), config.trustManager);
            } catch (Throwable e) {
                Logger2.logError("HttpClientUtil", "ClientSocketFactory", e);
            }
        }
    }

    static void setTimeouts(OkHttpClient.Builder builder) {
        // Each of connect, read and write gets 60 seconds. OkHttp applies these limits separately,
        // so one request can take longer than 60 seconds in total.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
    }

    static class TrafficStatsSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;

        TrafficStatsSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * On API 26 and above, tags the current thread's traffic with a fixed id; the socket
         * itself is returned unchanged.
         */
        private Socket tagSocket(Socket socket) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TrafficStats.setThreadStatsTag(20000);
            }
            return socket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return tagSocket(super.createSocket());
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // The cipher-suite queries and each socket-creating overload forward to the wrapped
            // factory, so TLS behaviour is that of the delegate.
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return tagSocket(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return tagSocket(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return tagSocket(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return tagSocket(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return tagSocket(delegate.createSocket(address, port, localAddress, localPort));
        }
    }

}
