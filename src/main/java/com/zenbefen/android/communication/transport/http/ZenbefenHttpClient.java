package com.zenbefen.android.communication.transport.http;

import android.content.res.Resources;

import app.base.BaseApplication;
import app.gson.ModelGson;

import com.zenbefen.android.model.AppSettings;

import gi.b0_2;

import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import network.SslConfigProvider;

import oj.k_2;

import logging.Logger2;

import retrofit2.Retrofit;

public final class ZenbefenHttpClient {

    private final ZenbefenHTTPService service;
    private final ZenbefenHTTPService fallbackService;

    private ZenbefenHttpClient(Resources resources, String host, SslConfigProvider sslConfigProvider, boolean debug) {
        b0_2.a_2 builder = new b0_2.a_2();
        HttpClientUtil.setTimeouts(builder);

        if (debug) {
            Logger2.addLoggingInterceptor(builder, "ZenbefenHttpClient");
        }

        if (sslConfigProvider != null) {
            if (sslConfigProvider.getCertificateVersion(host) < 2) {
                sslConfigProvider.loadCertificates(resources);
            }
            HttpClientUtil.configureSsl(builder, sslConfigProvider, host);
        } else {
            try {
                // Platform default certificate validation
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);

                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                builder.Q(new HttpClientUtil.TrafficStatsSocketFactory(sslSocketFactory), trustManager);
            } catch (Throwable e) {
                Logger2.logError("HttpClientUtil", "ClientSocketFactory", e);
            }
        }

        String url = String.format(Locale.ENGLISH, "https://%s/", host);
        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder()
                        .baseUrl(url)
                        .client(builder.c())
                        .addConverterFactory(nj.a_2.g(ModelGson.createGson()));
        service = retrofitBuilder.build().create(ZenbefenHTTPService.class);

        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(url)
                .client(builder.c())
                .addConverterFactory(k_2.f());
        fallbackService = retrofitBuilder.build().create(ZenbefenHTTPService.class);
    }

    public static ZenbefenHttpClient create(BaseApplication application) {
        String host = application.getCurrentUser().getUserServerUrl();
        if (host.contains(":") && !host.contains("[")) {
            host = String.format("[%s]", host);
        }
        return new ZenbefenHttpClient(application.getResources(), host, application.createConfig(), true);
    }

    public mj.a_2<AppSettings> fetchAppSettings() {
        return service.getAppSettings();
    }
}
