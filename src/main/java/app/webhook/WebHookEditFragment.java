/*
 * Edit screen for a webhook widget. bindWidget copies URL, body, content type and HTTP method from
 * the WebHook into the inputs, and onSaveValues writes them back and shows a toast with any
 * warnings. The method switch index is used as the SupportedWebhookMethod ordinal in both
 * directions, and choosing GET disables and dims the body. The content type comes from a
 * ContentTypeDialog through onContentTypeSelected and stays in a field until save. applyTheme
 * attaches PatternHighlighter watchers that color placeholder tokens in the theme's primary color,
 * and the URL watcher also shows or hides a warning as the URL is typed.
 */
package app.webhook;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.datastream.DataType;
import com.zenbefen.android.model.widget.other.webhook.SupportedWebhookMethod;
import com.zenbefen.android.model.widget.other.webhook.WebHook;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.ContentTypeDialog;
import logging.Logger2;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.widget.base.BaseWidgetEditFragment;
import com.google.gson.stream.JsonReader;

public final class WebHookEditFragment extends BaseWidgetEditFragment<WebHook> implements ContentTypeDialog.ContentTypeListener {

    /**
     * Tokens colored by the highlighters. All are case-insensitive, so "/PIN/" matches too, and
     * \d* also accepts empty brackets, as in "/pin[]/".
     */
    private final Pattern formatPlaceholderPattern = Pattern.compile("%s", Pattern.CASE_INSENSITIVE);
    private final Pattern pinPattern = Pattern.compile("/pin/", Pattern.CASE_INSENSITIVE);
    private final Pattern pinArrayPattern = Pattern.compile("/pin\\[\\d*\\]/", Pattern.CASE_INSENSITIVE);
    private final Pattern datetimePattern = Pattern.compile("/datetime_iso/", Pattern.CASE_INSENSITIVE);

    private ThemedEditText urlInput;
    private TextView warningView;
    private ThemedEditText bodyInput;

    /**
     * Current content type. It is replaced from the bound widget and from the picker dialog, and
     * written as the Content-Type header on save.
     */
    private String contentType = "application/json";
    private PickerButton contentTypeButton;

    private SegmentedTextSwitch methodSwitch;

    private PatternHighlighter urlHighlighter;
    private PatternHighlighter bodyHighlighter;

    public WebHookEditFragment() {
        super(LayoutIds.fragmentWebhookEdit, DataType.INT, DataType.DOUBLE, DataType.STRING);
    }

    // Strict parse; true when the text parses as JSON.
    private static boolean isJson(String json) {
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        // Strict mode rejects relaxed syntax such as unquoted names or single-quoted strings, so
        // {a:1} is not JSON here while {"a":1} is.
        jsonReader.setLenient(false);
        try {
            new Gson().getAdapter(JsonElement.class).read(jsonReader);
            return true;
        } catch (JsonParseException | IOException e) {
            Logger2.logError("WebHookEdit", "isNotJSON", e);
        }
        return false;
    }

    // Keeps the scroll container from intercepting touches while the body is being edited.
    private boolean onBodyTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Interception stays off from the first touch until release, so the body's own
                // touch handling is not taken over by the scroll container. Returning false leaves
                // the touch to the edit text.
                container.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                container.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return false;
    }

    private void onMethodSelected(int position) {
        // position is the switch index; this assumes the labels set in bindViews follow the enum's
        // declaration order.
        updateBodyEnabled(SupportedWebhookMethod.values()[position]);
    }

    private void updateBodyEnabled(SupportedWebhookMethod method) {
        // Only GET disables the body; the text stays in place and is still saved by onSaveValues.
        bodyInput.setEnabled(method != SupportedWebhookMethod.GET);
        if (bodyInput.isEnabled()) {
            bodyInput.setAlpha(1f);
        } else {
            bodyInput.setAlpha(0.6f);
        }
    }

    private void showContentTypePicker() {
        ContentTypeDialog dialog =
                ContentTypeDialog.newInstance(contentType);
        String tag = "WebHookContentTypePicker";
        dialog.show(getChildFragmentManager(), tag);
    }

    @Override
    public void bindWidget(WebHook dp) {
        super.bindWidget(dp);
        urlInput.setText(dp.getUrl());
        bodyInput.setText(dp.getBody());

        final String contType = dp.getContentType();
        contentType = contType;
        contentTypeButton.setText(contType);

        SupportedWebhookMethod method = dp.getMethod();
        // The ordinal is used as the switch index, the inverse of onMethodSelected and
        // onSaveValues.
        methodSwitch.setSelectedIndex(method.ordinal());

        updateBodyEnabled(method);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        urlInput = (ThemedEditText) view.findViewById(ViewIds.webhookUrl);
        bodyInput = (ThemedEditText) view.findViewById(ViewIds.webhookBody);
        bodyInput.setOnTouchListener((v, event) -> onBodyTouch(v, event));
        warningView = view.findViewById(ViewIds.webhookUrlWarning);

        contentTypeButton = view.findViewById(ViewIds.webhookContentType);
        contentTypeButton.setOnClickListener(this::onContentTypeClick);

        methodSwitch = (SegmentedTextSwitch) view.findViewById(ViewIds.webhookMethod);
        methodSwitch.setLabels(
                SupportedWebhookMethod.GET.toString(),
                SupportedWebhookMethod.POST.toString(),
                SupportedWebhookMethod.PUT.toString(),
                SupportedWebhookMethod.DELETE.toString());
        methodSwitch.setOnSelectionChangedListener(this::onMethodSelected);
    }

    @Override
    protected void onSaveValues() {
        super.onSaveValues();
        WebHook webHook = widget;
        StringBuilder warning = new StringBuilder();

        // Every value is written to the widget regardless of warnings; the warnings only inform
        // the user.
        final String url = urlInput.getText().toString();
        webHook.setUrl(url);
        webHook.putHeader("Content-Type", contentType);

        // Warnings are collected only for a non-empty URL, so a blank URL saves silently.
        boolean check = !TextUtils.isEmpty(url);
        if (check && !WebHook.isValidUrl(url)) {
            warning.append(getString(StringRes.webhookInvalidUrl));
        }

        final int id = methodSwitch.getSelectedIndex();
        SupportedWebhookMethod method = SupportedWebhookMethod.values()[id];

        final String body = bodyInput.getText().toString();
        // An empty body is stored as null. A non-empty one is stored even for GET, but the JSON
        // warning fires only when the method is not GET, the content type is application/json and
        // the body fails isJson.
        if (TextUtils.isEmpty(body)) {
            webHook.setBody(null);
        } else {
            webHook.setBody(body);
            if (check
                    && !isJson(body)
                    && (method != SupportedWebhookMethod.GET && contentType.equals("application/json"))) {
                // Both warnings go into one toast, one per line; for example, an invalid URL with
                // a POST body "{x}" under application/json shows two lines.
                if (warning.length() > 0) {
                    warning.append('\n');
                }
                warning.append(getString(StringRes.webhookJsonBodyWarning));
            }
        }

        webHook.setMethod(method);

        if (check) {
            if (warning.length() > 0) {
                Toast.makeText(requireContext(), warning, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onContentTypeSelected(String contentTypeStr) {
        // Only the field and the button change here; the header is written on the next save.
        contentTypeButton.setText(contentTypeStr);
        contentType = contentTypeStr;
    }

    private void onContentTypeClick(View view) {
        showContentTypePicker();
    }

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        super.applyTheme(view, appTheme);

        int pinColor = appTheme.getPrimaryColor();

        // The URL watcher carries warningView and colors the first "%s" and the first "/pin/".
        PatternHighlighter highlighter = new PatternHighlighter(warningView);
        highlighter.addSpanPattern(formatPlaceholderPattern, new ForegroundColorSpan(pinColor));
        highlighter.addSpanPattern(pinPattern, new ForegroundColorSpan(pinColor));
        // A repeated applyTheme removes the old watcher first so watchers do not stack. It then
        // highlights the current text at once instead of waiting for an edit.
        if (urlHighlighter != null) {
            urlInput.removeTextChangedListener(urlHighlighter);
        }
        urlHighlighter = highlighter;
        urlInput.addTextChangedListener(highlighter);
        highlighter.highlight(urlInput.getText());

        // The body watcher has no warning view. The first "/pin/" and the first "/datetime_iso/"
        // get one span each, while every "/pin[n]/" match is colored.
        highlighter = new PatternHighlighter();
        highlighter.addSpanPattern(pinPattern, new ForegroundColorSpan(pinColor));
        highlighter.addColorPattern(pinArrayPattern, pinColor);
        highlighter.addSpanPattern(datetimePattern, new ForegroundColorSpan(pinColor));
        if (bodyHighlighter != null) {
            bodyInput.removeTextChangedListener(bodyHighlighter);
        }
        bodyHighlighter = highlighter;
        bodyInput.addTextChangedListener(highlighter);
        highlighter.highlight(bodyInput.getText());
    }

    public static final class PatternHighlighter implements TextWatcher {

        private final TextView warningView;

        /**
         * One span per pattern; a span object sits at only one place in the text, so these
         * patterns mark only their first match.
         */
        private final HashMap<Pattern, ForegroundColorSpan> spanByPattern = new HashMap<>();

        /**
         * Patterns whose every match is colored, with spans made on demand in highlightAll.
         */
        private final HashMap<Pattern, Integer> colorByPattern = new HashMap<>();

        /**
         * Spans placed by highlightAll on the previous pass; they are removed and reused on the
         * next.
         */
        private final ArrayList<ForegroundColorSpan> appliedSpans = new ArrayList<>();

        PatternHighlighter(TextView warningView) {
            this.warningView = warningView;
        }

        PatternHighlighter() {
            warningView = null;
        }

        public void addColorPattern(Pattern pattern, int color) {
            colorByPattern.put(pattern, color);
        }

        @Override
        public void afterTextChanged(Editable s) {
            highlight(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void addSpanPattern(Pattern pattern, ForegroundColorSpan colorSpan) {
            spanByPattern.put(pattern, colorSpan);
        }

        public void highlight(Editable s) {
            for (Pattern pattern : spanByPattern.keySet()) {
                highlightFirst(s, pattern, spanByPattern.get(pattern));
            }
            for (Pattern pattern : colorByPattern.keySet()) {
                highlightAll(s, pattern, colorByPattern.get(pattern));
            }

            // Only the URL highlighter has a warning view. A valid URL hides it, a non-empty
            // invalid URL shows it, and an empty URL leaves it as it was.
            if (warningView != null) {
                final String url = s.toString();
                if (WebHook.isValidUrl(url)) {
                    //valid url
                    if (warningView.getVisibility() == View.VISIBLE) {
                        warningView.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(url)) {
                    //invalid url
                    if (warningView.getVisibility() == View.GONE) {
                        warningView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Colors every match, reusing the spans set on the previous pass.
        void highlightAll(Spannable spanText, Pattern pattern, int color) {
            // Example: "/pin[0]/ and /pin[12]/" yields two matches. If the previous pass left
            // three spans, two are reused and the third is dropped; with no previous spans, two
            // new ones are made.
            final Matcher matcher = pattern.matcher(spanText.toString());

            final LinkedList<ForegroundColorSpan> unusedSpans = new LinkedList<>();

            for (ForegroundColorSpan span : appliedSpans) {
                spanText.removeSpan(span);
                // push adds to the front, so spans are reused in the reverse of their previous
                // order.
                unusedSpans.push(span);
            }
            appliedSpans.clear();

            ForegroundColorSpan span;
            int start;
            int end;
            if (matcher.find()) {
                do {
                    start = matcher.start();
                    end = matcher.end();

                    if (unusedSpans.isEmpty()) {
                        span = new ForegroundColorSpan(color);
                    } else {
                        span = unusedSpans.removeFirst();
                    }

                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a match out of the
                    // span.
                    spanText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    appliedSpans.add(span);
                } while (matcher.find());
            }
            unusedSpans.clear();
        }

        // Moves the given span onto the first match, or removes it when there is none.
        void highlightFirst(Spannable spanText, Pattern pattern, ForegroundColorSpan span) {
            final Matcher matcher = pattern.matcher(spanText.toString());
            if (matcher.find()) {
                final int start = matcher.start();
                final int end = matcher.end();

                // The span is moved only when the first match starts somewhere else, so unchanged
                // text leaves it untouched.
                if (spanText.getSpanStart(span) != start) {
                    spanText.removeSpan(span);
                    spanText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // With no match the span is taken off the text; removing a span that is not
                // attached has no effect.
                spanText.removeSpan(span);
            }
        }
    }
}
