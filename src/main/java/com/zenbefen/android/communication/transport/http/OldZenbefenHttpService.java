/*
 * Retrofit interface whose single GET fetches a cloned Project, with the QR token put into the
 * path.
 */
package com.zenbefen.android.communication.transport.http;

import com.zenbefen.android.model.Project;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.Call;

interface OldZenbefenHttpService {

    @GET("{qr_token}/clone")
    Call<Project> getClonedProject(@Path("qr_token") String qrToken);

}
