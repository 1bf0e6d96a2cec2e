/*
 * Builds Retrofit clients for a device reached at a plain HTTP address over one specific Android
 * Network, and wraps its calls: board info, Wi-Fi scan results, configuration posts, and firmware
 * fetch and upload. Two services share one OkHttpClient and base URL but differ in converter.
 * infoService parses JSON into model classes with Gson, while updateService returns raw strings
 * through the scalars converter. Callers receive Call objects that have not run yet and choose how
 * to execute them.
 */
package cc.zenbefen.provisioning.utils;

import android.content.res.AssetManager;
import android.net.Network;
import android.text.TextUtils;

import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.ConfigResponse;
import cc.zenbefen.provisioning.utils.model.IPConfig;
import cc.zenbefen.provisioning.utils.model.ServerConfig;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import logging.Logger2;
import app.util.StreamUtils;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ProvisioningHttpClient {

    private final ProvisioningHttpService infoService;
    private final ProvisioningHttpService updateService;

    private ProvisioningHttpClient(Network network, String ipAddress, boolean isLoggingEnabled) {
        // The socket factory comes from the given Network, so connections open on that network
        // instead of the system default route.
        this(buildHttpClient(isLoggingEnabled)
                .socketFactory(network.getSocketFactory())
                .build(), ipAddress
        );
    }

    /**
     * This is the only public way to build a client, and it always turns on the logging
     * interceptor.
     */
    public static ProvisioningHttpClient create(Network network, String ipAddress) {
        return new ProvisioningHttpClient(network, ipAddress, true);
    }

    private ProvisioningHttpClient(OkHttpClient httpClient, String ipAddress) {
        this.infoService = new retrofit2.Retrofit.Builder()
                .baseUrl("http://" + ipAddress)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(ProvisioningHttpService.class);
        this.updateService = new retrofit2.Retrofit.Builder()
                .baseUrl("http://" + ipAddress)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient)
                .build()
                .create(ProvisioningHttpService.class);
    }

    private static OkHttpClient.Builder buildHttpClient(boolean isLoggingEnabled) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Connect, write and read each get 60 seconds, and OkHttp retries a failed connection.
        httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.retryOnConnectionFailure(true);

        if (isLoggingEnabled) {
            Logger2.addLoggingInterceptor(httpClientBuilder, "ProvisioningHttpClient");
        }
        return httpClientBuilder;
    }

    public Call<BoardInfo> getBoardInfo() {
        return infoService.getBoardInfo();
    }

    public Call<String> getUpdate() {
        return updateService.getUpdate();
    }

    public Call<WiFiPoint[]> getWiFiPoints() {
        return infoService.getWiFiPoints();
    }

    public Call<ConfigResponse> postConfig(ServerConfig sc) {
        return infoService.postConfig(sc.SSID, sc.password, sc.token,
                sc.host, sc.port, sc.portSSL);
    }

    public Call<ConfigResponse> postConfigWithIp(ServerConfig sc, IPConfig ipConfig) {
        // TextUtils.isEmpty is true for both null and "", so a missing second DNS selects the
        // overload without dns2 instead of sending an empty value.
        if (TextUtils.isEmpty(ipConfig.dns2)) {
            return infoService.postConfig(sc.SSID, sc.password, sc.token,
                    sc.host, sc.port, sc.portSSL,
                    ipConfig.ipAddress, ipConfig.mask, ipConfig.gateway, ipConfig.dns);
        }
        return infoService.postConfig(sc.SSID, sc.password, sc.token,
                sc.host, sc.port, sc.portSSL,
                ipConfig.ipAddress, ipConfig.mask, ipConfig.gateway,
                ipConfig.dns, ipConfig.dns2);
    }

    /**
     * If the asset cannot be opened or read, the error is logged and an IllegalStateException is
     * thrown instead of uploading anything.
     */
    public Call<String> uploadFirmware(AssetManager assets, String fileName) {
        // Reads the whole asset into memory. The finally block closes the stream whether or not
        // the read succeeded.
        byte[] data = new byte[0];
        InputStream input = null;
        try {
            input = assets.open(fileName);
            data = StreamUtils.readFully(input);
        } catch (Exception e) {
            Logger2.logError("RequestBodyUtil", "loader", e);
            throw new IllegalStateException("Cannot read firmware asset " + fileName, e);
        } finally {
            if (input != null) {
                StreamUtils.closeQuietly(input);
            }
        }

        // With a null media type, the payload part gets no Content-Type line in MultipartBody. The
        // byte-array body reports its exact length, so contentLength matches the bytes writeTo
        // sends.
        final RequestBody fileBody = RequestBody.create(null, data);
        // Each upload uses a fresh random UUID as the boundary, with the part named "update" and
        // the filename "firmware.bin".
        final MultipartBody multipartBody =
                new MultipartBody(UUID.randomUUID().toString(), "update", "firmware.bin", fileBody);
        return updateService.update(multipartBody);
    }

}
