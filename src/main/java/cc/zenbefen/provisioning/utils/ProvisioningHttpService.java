/*
 * Retrofit declarations for a board's local HTTP API. It reads scanned Wi-Fi points and board info
 * as JSON, sends network and server settings to /config, and reads from or uploads to /update.
 * Paths are resolved against the base URL of the Retrofit instance that builds it.
 */
package cc.zenbefen.provisioning.utils;

import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.ConfigResponse;
import cc.zenbefen.provisioning.utils.model.WiFiPoint;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface ProvisioningHttpService {

    @GET("/wifi_scan.json")
    Call<WiFiPoint[]> getWiFiPoints();

    @GET("/board_info.json")
    Call<BoardInfo> getBoardInfo();

    /**
     * Despite the name, these are GET requests, and every setting, the password included, travels
     * as a URL query parameter. The overloads add static address fields and then a second DNS
     * server; Retrofit leaves out any query parameter whose value is null.
     */
    @GET("/config")
    Call<ConfigResponse> postConfig(
            @Query("ssid") String ssid,
            @Query("pass") String pass,
            @Query("zenbefen") String code,
            @Query("host") String host,
            @Query("port") int port,
            @Query("port_ssl") int sslPort
    );

    @GET("/config")
    Call<ConfigResponse> postConfig(
            @Query("ssid") String ssid,
            @Query("pass") String pass,
            @Query("zenbefen") String code,
            @Query("host") String host,
            @Query("port") int port,
            @Query("port_ssl") int sslPort,
            @Query("ip") String ip,
            @Query("mask") String mask,
            @Query("gw") String gw,
            @Query("dns") String dns
    );

    @GET("/config")
    Call<ConfigResponse> postConfig(
            @Query("ssid") String ssid,
            @Query("pass") String pass,
            @Query("zenbefen") String code,
            @Query("host") String host,
            @Query("port") int port,
            @Query("port_ssl") int sslPort,
            @Query("ip") String ip,
            @Query("mask") String mask,
            @Query("gw") String gw,
            @Query("dns") String dns,
            @Query("dns2") String dns2
    );

    @GET("/update")
    Call<String> getUpdate();

    /**
     * Connection: close asks the board to close the socket after replying; the caller chooses the
     * body's media type through RequestBody.
     */
    @Headers({"Accept: */*", "Connection: close"})
    @POST("/update")
    Call<String> update(@Body RequestBody body);

}
