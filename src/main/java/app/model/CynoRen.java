/*
 * Reads the token and email query parameters from a Uri once, at construction, and reports whether
 * a Client matches on either of them; toString prints both values.
 */
package app.model;

import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.android.model.additional.Client;

public class CynoRen {

    private final String token;
    private final String email;

    public CynoRen(Uri parsedAppUri) {
        this.token = parsedAppUri.getQueryParameter("token");
        this.email = parsedAppUri.getQueryParameter("email");
    }

    /**
     * A null parameter never matches, so a Uri with neither parameter always gives false; the
     * token is tried first, then the email.
     */
    public boolean matches(Client client) {
        if (token != null && TextUtils.equals(token, client.getToken())) {
            return true;
        }
        if (email != null && TextUtils.equals(email, client.getEmail())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "CynoRen{" +
                "token='" + token + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
