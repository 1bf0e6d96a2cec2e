/*
 * URL handler for links in the app's own scheme that carry a token and an email as query
 * parameters. Matching links go to onTokenReceived and count as handled, so later handlers are not
 * tried; other strings are declined.
 */
package ui.scanner;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import barcode.R;

import java.util.Locale;

public abstract class TokenLinkHandler implements UrlHandler {

    private final String urlPrefix;

    protected TokenLinkHandler(Context context) {
        String scheme = context.getString(R.string.url_scheme);
        urlPrefix = String.format(Locale.ENGLISH, "%s://", scheme);
    }

    private boolean handleToken(Uri url, Fragment fragment) {
        String token = url.getQueryParameter("token");
        String email = url.getQueryParameter("email");
        // Both parameters must be present; a link missing either one is declined even though its
        // scheme matched.
        if (token != null && email != null) {
            onTokenReceived(token, email, fragment);
            return true;
        }
        return false;
    }

    protected abstract void onTokenReceived(String token, String email, Fragment fragment);

    @Override
    public final boolean handleUrl(String url, Fragment fragment) {
        if (url.startsWith(urlPrefix)) {
            return handleToken(Uri.parse(url), fragment);
        }
        return false;
    }
}
