/*
 * Builds a Retrofit client for the clone-project endpoint, with OkHttp timeouts, optional request
 * logging, and TLS taken either from an SslConfigProvider or from the platform's default trust
 * store. The URL scheme and port depend on whether a provider is given. The public factory passes
 * no provider, so clients made through it use plain HTTP on port 8080 and ignore the port
 * argument.
 */
package com.zenbefen.android.communication.transport.http;

import android.content.res.Resources;
import android.text.TextUtils;

import com.zenbefen.android.model.Project;

import okhttp3.OkHttpClient;

import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import network.SslConfigProvider;

import logging.Logger2;

import retrofit2.Retrofit;

import app.gson.ModelGson;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;

public final class OldZenbefenHttpClient {

    private final OldZenbefenHttpService service;

    private OldZenbefenHttpClient(Resources resources, String host, int port, SslConfigProvider sslConfigProvider, boolean debug) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpClientUtil.setTimeouts(builder);

        if (debug) {
            Logger2.addLoggingInterceptor(builder, "ZenbefenHttpClient");
        }

        // The provider needs the resources before configureSsl asks it for a config for this host.
        if (sslConfigProvider != null) {
            sslConfigProvider.setResources(resources);
            HttpClientUtil.configureSsl(builder, sslConfigProvider, host);
        } else {
            try {
                // Platform default certificate validation
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's installed certificate
                // authorities.
                trustManagerFactory.init((KeyStore) null);
                X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);

                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                builder.sslSocketFactory(new HttpClientUtil.TrafficStatsSocketFactory(sslSocketFactory), trustManager);
            } catch (Throwable e) {
                Logger2.logError("HttpClientUtil", "ClientSocketFactory", e);
            }
        }

        OkHttpClient httpClient = builder.build();

        String url;
        if (sslConfigProvider != null) {
            if (hasValidHost(host)) {
                if (port <= 0) {
                    url = String.format(Locale.ENGLISH, "https://%s:9443/", host);
                } else {
                    url = String.format(Locale.ENGLISH, "https://%s:%d/", host, port);
                }
            } else {
                url = String.format(Locale.ENGLISH, "https://%s/", host);
            }
        } else {
            url = String.format(Locale.ENGLISH, "http://%s:8080/", host);
        }

        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder()
                        .baseUrl(url)
                        .client(httpClient)
                        .addConverterFactory(GsonConverterFactory.create(ModelGson.createGson()));
        service = retrofitBuilder.build().create(OldZenbefenHttpService.class);
    }

    public static OldZenbefenHttpClient create(String host, int port) {
        // An IPv6 literal needs brackets in a URL: fe80::1 becomes [fe80::1], while an already
        // bracketed host is left as it is.
        if (host.contains(":") && !host.contains("[")) {
            host = String.format("[%s]", host);
        }

        // Null resources and a null provider select the plain HTTP branch. debug is true, so the
        // logging interceptor is always added.
        return new OldZenbefenHttpClient(null, host, port, null, true);
    }

    // Host check is disabled: always false, so URLs with an explicit port are never built.
    private static boolean hasValidHost(String host) {
        TextUtils.isEmpty(host);
        return false;
    }

    /**
     * Returns an unexecuted Call for GET <base>/<qrHash>/clone; the caller chooses whether to
     * execute or enqueue it.
     */
    public Call<Project> fetchClonedProject(String qrHash) {
        return service.getClonedProject(qrHash);
    }
}
