/*
 * Builds Retrofit access to the ZenbefenHTTPService endpoints on the current user's server. It
 * uses HTTPS, with TLS settings taken from the application's SslConfigProvider or, if there is
 * none, from the platform's default trust store. One configured OkHttp builder produces two
 * Retrofit services with the same base URL. One converts bodies with the model Gson, and the other
 * uses the scalars converter for plain String and primitive bodies.
 */
package com.zenbefen.android.communication.transport.http;

import android.content.res.Resources;

import app.base.BaseApplication;
import app.gson.ModelGson;

import com.zenbefen.android.model.AppSettings;

import okhttp3.OkHttpClient;

import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import network.SslConfigProvider;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import logging.Logger2;

import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ZenbefenHttpClient {

    private final ZenbefenHTTPService service;
    private final ZenbefenHTTPService fallbackService;

    private ZenbefenHttpClient(Resources resources, String host, SslConfigProvider sslConfigProvider, boolean debug) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpClientUtil.setTimeouts(builder);

        if (debug) {
            Logger2.addLoggingInterceptor(builder, "ZenbefenHttpClient");
        }

        if (sslConfigProvider != null) {
            sslConfigProvider.setResources(resources);
            // The host passed here already has the brackets and any port suffix added by create,
            // and that is the string the provider receives.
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

                builder.sslSocketFactory(new HttpClientUtil.TrafficStatsSocketFactory(sslSocketFactory), trustManager);
            } catch (Throwable e) {
                Logger2.logError("HttpClientUtil", "ClientSocketFactory", e);
            }
        }

        String url = String.format(Locale.ENGLISH, "https://%s/", host);
        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder()
                        .baseUrl(url)
                        .client(builder.build())
                        .addConverterFactory(GsonConverterFactory.create(ModelGson.createGson()));
        service = retrofitBuilder.build().create(ZenbefenHTTPService.class);

        // builder.build() is called again here, which creates a second OkHttpClient with the same
        // settings for this service.
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(url)
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create());
        fallbackService = retrofitBuilder.build().create(ZenbefenHTTPService.class);
    }

    public static ZenbefenHttpClient create(BaseApplication application) {
        String host = application.getCurrentUser().getUserServerUrl();
        // IPv6 literals are bracketed before the port is added, so ::1 with port 9443 becomes
        // [::1]:9443 and the port's colon is not read as part of the address.
        if (host.contains(":") && !host.contains("[")) {
            host = String.format("[%s]", host);
        }
        // The server port is a setting; the default 443 stays out of the URL.
        if (application.getCurrentUser().port != 443) {
            host = host + ":" + application.getCurrentUser().port;
        }
        return new ZenbefenHttpClient(application.getResources(), host, application.createConfig(), true);
    }

    /**
     * Uses the Gson-backed service to parse the settings JSON into AppSettings; the returned Call
     * has not been executed yet.
     */
    public Call<AppSettings> fetchAppSettings() {
        return service.getAppSettings();
    }
}
