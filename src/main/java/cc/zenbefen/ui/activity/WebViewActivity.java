/*
 * Opens a URL in a full-screen WebView. Callers build an Intent with createIntent or one of the
 * link widget helpers, or start the screen at once with openUrl. onCreate reads the url, title and
 * navigation bar extras back from that Intent and either shows an up arrow with the title or hides
 * the action bar.
 */
package cc.zenbefen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.LinkImageButton;

/**
 * Shows one web page inside the app: links from events, sign-up terms and link button widgets.
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_NAVIGATION_BAR = "navigationBar";

    /**
     * The extra keys must match those onCreate reads; title may be null, as the two-argument
     * openUrl passes.
     */
    public static Intent createIntent(Context context, String url, String title, boolean showNavigationBar) {
        return new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_NAVIGATION_BAR, showNavigationBar);
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, null);
    }

    /**
     * openUrl always passes true, so pages opened this way get the up arrow and title.
     */
    public static void openUrl(Context context, String url, String title) {
        context.startActivity(createIntent(context, url, title, true));
    }

    /**
     * Both link widget helpers copy the widget's url, label and navigation bar flag into the same
     * extras.
     */
    public static Intent createLinkButtonIntent(Context context, LinkButton widget) {
        return createIntent(context, widget.getUrl(), widget.getLabel(), widget.isShowNavigationBar());
    }

    public static Intent createLinkImageButtonIntent(Context context, LinkImageButton widget) {
        return createIntent(context, widget.getUrl(), widget.getLabel(), widget.isShowNavigationBar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The plain WebViewClient keeps link navigation inside this view rather than handing it to
        // another app; JavaScript and DOM storage are then enabled for every page loaded.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        setContentView(webView);

        Intent intent = getIntent();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Defaults to true, so an Intent built without this extra still shows the bar.
            if (intent.getBooleanExtra(EXTRA_NAVIGATION_BAR, true)) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(intent.getStringExtra(EXTRA_TITLE));
            } else {
                actionBar.hide();
            }
        }
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is only enabled when the navigation bar is shown, so this path to finish is
        // reached only then.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
