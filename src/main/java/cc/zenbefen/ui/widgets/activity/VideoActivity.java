/*
 * Edits the URL of a video widget. initContainer sets up the label and a URI text field,
 * bindWidget fills it from the widget, and returnResult sends a URL property action for the
 * trimmed text.
 */
package cc.zenbefen.ui.widgets.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.WidgetEditActivity;

import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.widget.displays.Video;

import widgetintent.LayoutIds;
import widgetintent.StringIds;
import widgetintent.ViewIds;

public final class VideoActivity extends WidgetEditActivity<Video> {

    private ThemedEditText urlField;

    public VideoActivity() {
        super(LayoutIds.videoLayout);
    }

    @Override
    protected void initContainer() {
        super.initContainer();

        ((TextView) findViewById(ViewIds.urlLabel)).setText(StringIds.videoTitle);

        urlField = findViewById(ViewIds.urlInput);
        urlField.setHint(StringIds.urlHint);
        // Text input with the URI variation, so the keyboard can offer URL-friendly keys.
        urlField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }

    @Override
    protected void returnResult() {
        String url = urlField.getText().toString().trim();

        // An empty URL is also sent, which clears the property. A non-empty invalid URL sends
        // nothing, but super.returnResult still runs.
        if (Video.isValidUrl(url) || TextUtils.isEmpty(url)) {
            SetWidgetPropertyAction action =
                    new SetWidgetPropertyAction(targetId, widgetId, WidgetProperty.URL, url);
            sendOrQueue(action);
        }

        super.returnResult();
    }

    @Override
    protected void bindWidget(@NonNull Video widget) {
        super.bindWidget(widget);
        urlField.setText(widget.getUrl());
    }

}
