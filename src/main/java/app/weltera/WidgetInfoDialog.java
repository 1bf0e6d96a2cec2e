/*
 * Shows the documentation for a widget type in a dialog that takes 90% of the visible display. The
 * widget type's doc file name decides the flow. An empty name shows a no-documentation message. A
 * missing network connection shows a no-connection message. Otherwise a loader fetches the file
 * over HTTP in the background and renders it as Markdown with HTML, images and links. The type and
 * title travel through the arguments from newInstance and are written back to saved state under
 * the same keys.
 */
package app.weltera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.OffsetImageView;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.block.TouchAreaExpander;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.WidgetType;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.dialog2.ThemedDialogFragment;
import app.util.DimenUtils;
import app.util.StreamUtils;
import logging.Logger2;
import io.noties.markwon.image.ImagesPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.linkify.LinkifyPlugin;

public final class WidgetInfoDialog extends ThemedDialogFragment {

    private OffsetImageView imageView;
    private TextView messageView;
    private TextView descriptionView;
    private ProgressBar progressBar;
    private WidgetType widgetType;
    private String title;

    @Override
    protected void applyBackground(View view, AppTheme appTheme) {
        // The background is a white rounded shape whatever the theme, which fits the fixed
        // placeholder color used for the text.
        view.setBackground(ThemeUtils.createRoundedDrawable(view.getContext(),
                Color.WHITE));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = StringIds.dialogAnimation;
            // No dim behind the dialog, and a transparent window so only the rounded background
            // shows.
            window.setDimAmount(0.0f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is checked first, since onSaveInstanceState writes the same "type" and
        // "title" keys as newInstance.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments();
        }
        if (args != null) {
            widgetType = (WidgetType) args.getSerializable("type");
            title = args.getString("title");
        }

        View view = inflater.inflate(LayoutIds.widgetInfoDialog, container, false);

        // The close button doubles as the image view that applyExtraTheme tints.
        imageView = view.findViewById(ViewIds.closeButton);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Posted so the touch area is expanded on a later pass of the UI thread, after this
        // inflated view has been attached.
        view.post(new TouchAreaExpander(imageView, view));

        messageView = view.findViewById(ViewIds.messageText);
        descriptionView = view.findViewById(ViewIds.descriptionText);
        progressBar = view.findViewById(ViewIds.progressBar);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A widget type with no doc file name gets the message at once and no request.
        if (TextUtils.isEmpty(widgetType.getDocFileName())) {
            messageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            messageView.setText(StringRes.noDocumentation);
        } else {
            if (DimenUtils.isNetworkAvailable(getContext())) {
                messageView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // restartLoader discards any earlier loader so each resume fetches anew. forceLoad
                // is needed because an AsyncTaskLoader does not start loading on its own unless
                // onStartLoading is overridden.
                LoaderManager.getInstance(this).restartLoader(0, null, loaderCallbacks).forceLoad();
            } else {
                messageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                messageView.setText(StringRes.noConnection);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("type", widgetType);
        outState.putString("title", title);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            Rect displayFrame = new Rect();
            FragmentActivity activity = getActivity();
            // The visible display frame excludes system bars; for example, a 1080 by 2000 pixel
            // frame gives a 972 by 1800 dialog.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
            float width = (float) displayFrame.width();
            float height = (float) displayFrame.height();
            window.setLayout((int) (width * 0.9f), (int) (height * 0.9f));
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme appTheme) {
        super.applyExtraTheme(view, appTheme);

        // One color is used for the close icon tint and for both text views.
        int textColor = ContextCompat.getColor(view.getContext(),
                DrawableIds.placeholderDrawableId);
        imageView.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        TextStyle textStyle = appTheme.getTextStyle(
                appTheme.widgetSettings.picker.getPinTypeTextStyle());
        ThemeUtils.applyTextStyle(messageView, appTheme, textStyle);
        messageView.setTextColor(textColor);

        ThemeUtils.applyTextStyle(descriptionView, appTheme, textStyle);
        descriptionView.setTextColor(textColor);
    }

    private final LoaderManager.LoaderCallbacks<String> loaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            // Reads widgetType at creation time, so it must already be set from the arguments or
            // saved state.
            return new DocLoader(getContext(), widgetType.getDocFileName());
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String result) {
            Context context = getContext();
            // A null result covers both a failed request and a response other than 200.
            if (result != null) {
                Markwon.builder(context)
                        .usePlugin(HtmlPlugin.create())
                        .usePlugin(ImagesPlugin.create())
                        .usePlugin(LinkifyPlugin.create())
                        .build()
                        .setMarkdown(descriptionView, result
                                .replace("img src=\"images",
                                        "img src=\"https://docs.example/images"));
                messageView.setVisibility(View.INVISIBLE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                // The network is checked again so a failure caused by lost connectivity shows the
                // no-connection message instead of no-documentation.
                if (DimenUtils.isNetworkAvailable(context)) {
                    messageView.setText(StringRes.noDocumentation);
                } else {
                    messageView.setText(StringRes.noConnection);
                }
            }

            // The progress bar is hidden whether or not the load succeeded.
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    };

    private static final class DocLoader extends AsyncTaskLoader<String> {

        private final String docFileName;
        private final Locale locale;

        DocLoader(Context context, String docFileName) {
            super(context);

            this.docFileName = docFileName;
            // The locale is captured at creation and picks the documentation path in
            // loadInBackground.
            this.locale = DimenUtils.getLocale(context);
        }

        @Override
        public String loadInBackground() {
            String result = null;
            InputStream httpResponseStream = null;
            HttpURLConnection linkConnection = null;

            // Russian gets its own path under the documentation site; every other language uses
            // the default path.
            String baseDocUrl = ("ru".equals(locale.getLanguage())) ?
                    "https://docs.example/mobile/ru/" :
                    "https://docs.example/mobile/";
            try {
                linkConnection
                        = (HttpURLConnection) new URL(baseDocUrl + docFileName).openConnection();
                // The read timeout is 20 seconds and the connect timeout 30 seconds, both in
                // milliseconds.
                linkConnection.setReadTimeout(20000);
                linkConnection.setConnectTimeout(30000);
                linkConnection.setRequestMethod("GET");
                linkConnection.connect();

                // Any status other than 200 leaves the result null without reading the body.
                if (linkConnection.getResponseCode() == 200) {
                    httpResponseStream = linkConnection.getInputStream();
                    byte[] resultData = StreamUtils.readFully(httpResponseStream);
                    result = new String(resultData);
                }
            } catch (Exception e) {
                // Any exception is logged and the load returns null, which onLoadFinished turns
                // into a message.
                Logger2.logError("WidgetInfoActivity", "loader", e);
            } finally {
                // The stream and the connection are released in every case, including after an
                // exception.
                if (httpResponseStream != null) {
                    StreamUtils.closeQuietly(httpResponseStream);
                }
                if (linkConnection != null) {
                    linkConnection.disconnect();
                }
            }
            return result;
        }

    }

    /**
     * The arguments carry the two keys that onCreateView reads and onSaveInstanceState rewrites.
     */
    public static WidgetInfoDialog newInstance(WidgetType widgetType, String title) {
        WidgetInfoDialog fragment = new WidgetInfoDialog();
        Bundle args = new Bundle(2);
        args.putSerializable("type", widgetType);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

}
