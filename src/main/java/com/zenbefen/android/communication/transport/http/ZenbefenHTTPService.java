/*
 * Retrofit interface for the app-settings file and for reading and updating a value by token and
 * pin. The update path starts with a slash, so Retrofit resolves it from the host root instead of
 * from any path in the base URL.
 */
package com.zenbefen.android.communication.transport.http;

import com.zenbefen.android.model.AppSettings;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

public interface ZenbefenHTTPService {

    @GET("static/app_settings.json")
    Call<AppSettings> getAppSettings();

    @GET("external/api/get")
    Call<String> getValue(@Query("token") String token, @Query("pin") int pin);

    @GET("/external/api/update")
    Call<Void> updateValue(@Query("token") String token,
                           @Query("pin") int pin,
                           @Query("value") String value);

}
