/*
 * Shows a web page in a WebView, with a progress bar that is visible from each page start to its
 * finish. The address comes from the accountUrl string. If it contains "/userID/", that text is
 * replaced by the signed-in account's id, and the page loads only when an account exists.
 * Otherwise the string is loaded as is. A successful LoginResponse loads the account page again,
 * with JavaScript and DOM storage enabled.
 */
package app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dashboard2.ThemedBackgroundFragment;
import app.resid2.ClientStrings;
import app.ui.binding2.WebPageBinding;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;

public class WebPageFragment extends ThemedBackgroundFragment {

    private WebPageBinding binding;

    private void loadAccountUrl() {
        Account account = UserProfile.INSTANCE.getAccount();
        // With no account, nothing is loaded and the WebView keeps whatever it showed before.
        if (account != null) {
            // Every occurrence of "/userID/" in the resource string is replaced with the account
            // id.
            binding.webView.loadUrl(getString(ClientStrings.accountUrl)
                    .replace("/userID/", String.valueOf(account.getId())));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = WebPageBinding.inflate(inflater, container, false);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                binding.progressBar.setVisibility(View.VISIBLE);
            }
        });
        // A plain WebChromeClient gives the page the default browser-chrome handling.
        binding.webView.setWebChromeClient(new WebChromeClient());
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String url = getString(ClientStrings.accountUrl);
        // A URL with no placeholder is loaded as it is, without needing an account.
        if (url.contains("/userID/")) {
            loadAccountUrl();
        } else {
            binding.webView.loadUrl(url);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof LoginResponse && response.isSuccess()) {
            // For a URL with no placeholder, replace changes nothing, so a login reloads the same
            // page whenever an account exists.
            loadAccountUrl();
        }
    }
}
