/*
 * Supplies HTTP Basic credentials to OkHttp when a server or proxy challenges a request, as a
 * caching authenticator. authenticate() records from the response code whether the challenge came
 * from a proxy. Both it and authenticateWithState() then go through one helper, which picks the
 * header name and builds the encoded value.
 */
package network.auth;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;

import okhttp3.internal.platform.Platform;

public class BasicAuthenticator implements CachingAuthenticator {

    private final Credentials credentials;
    private final Charset charset;
    // Set when the last challenge was a proxy challenge (HTTP 407)
    private boolean usingProxy;

    public BasicAuthenticator(Credentials credentials, Charset charset) {
        this.credentials = credentials;
        // A null charset falls back to ISO-8859-1, the same default the one-argument constructor
        // passes.
        this.charset = charset == null ? StandardCharsets.ISO_8859_1 : charset;
    }

    public BasicAuthenticator(Credentials credentials) {
        this(credentials, StandardCharsets.ISO_8859_1);
    }

    private Request addCredentialsHeader(Request request) {
        String headerName = usingProxy ? "Proxy-Authorization" : "Authorization";

        String prevAuthorization = request.header(headerName);
        // Basic credentials already on this header were rejected, so null is returned. This tells
        // OkHttp to give up instead of resending the same credentials in a loop.
        if (prevAuthorization != null && prevAuthorization.startsWith("Basic")) {
            Platform.get().log("Previous basic authentication failed, returning null", 5, null);
            return null;
        }

        // Encodes user name and password with the chosen charset into a value of the form "Basic "
        // followed by Base64.
        String basic = okhttp3.Credentials.basic(credentials.getUserName(), credentials.getPassword(), charset);
        return request.newBuilder().header(headerName, basic).build();
    }

    @Override
    public Request authenticateWithState(Route route, Request request) {
        return addCredentialsHeader(request);
    }

    @Override
    public Request authenticate(Route route, Response response) {
        Request request = response.request();
        // A 407 switches to Proxy-Authorization and any other code to Authorization. The flag
        // persists, so authenticateWithState() uses whatever the last response set.
        usingProxy = response.code() == 407;
        return addCredentialsHeader(request);
    }

}
