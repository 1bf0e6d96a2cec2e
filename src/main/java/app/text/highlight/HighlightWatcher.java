/*
 * Colors regex matches in editable text and toggles a companion view as the text changes. After
 * each edit, highlight walks two pattern maps. In spans, each pattern has one fixed span that
 * refreshSpan moves onto its first match. In colors, each pattern has a color that applyColorSpans
 * paints onto every match, reusing spans recorded in appliedSpans. Last, the optional view is
 * hidden when the whole text is an http or https URL, and shown when the text is non-empty but not
 * such a URL.
 */
package app.text.highlight;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.validator.routines.UrlValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HighlightWatcher implements TextWatcher {

    /**
     * One span per pattern; a span object can sit in a text only once, so each pattern marks at
     * most one range.
     */
    private final HashMap<Pattern, ForegroundColorSpan> spans = new HashMap<>();
    private final HashMap<Pattern, Integer> colors = new HashMap<>();

    private final ArrayList<ForegroundColorSpan> appliedSpans = new ArrayList<>();

    private final TextView emptyView;
    private final UrlValidator urlDetector;

    public HighlightWatcher(TextView emptyView) {
        this.emptyView = emptyView;
        this.urlDetector = new UrlValidator(new String[] { "http", "https" } );
    }

    public void addHighlight(Pattern matcher, ForegroundColorSpan span) {
        spans.put(matcher, span);
    }

    @Override
    public void afterTextChanged(Editable s) {
        highlight(s);
    }

    public void highlight(Editable text) {
        for (Pattern matcher : spans.keySet()) {
            refreshSpan(text, matcher, spans.get(matcher));
        }

        for (Pattern matcher : colors.keySet()) {
            Integer color = colors.get(matcher);
            if (color != null) {
                applyColorSpans(text, matcher, color);
            }
        }

        // Empty text matches neither branch, so the view keeps its visibility; the checks against
        // VISIBLE and GONE also leave an INVISIBLE view alone.
        if (emptyView != null) {
            String str = text.toString();
            if (urlDetector.isValid(str)) {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(str)) {
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    void applyColorSpans(Spannable text, Pattern matcher, int color) {
        Matcher m = matcher.matcher(text.toString());
        LinkedList<ForegroundColorSpan> oldColorSpans = new LinkedList<>();

        // Detaches every span from earlier runs and stacks them for reuse; push adds to the front,
        // so removeFirst below hands back the most recently stacked span first.
        for (ForegroundColorSpan span : appliedSpans) {
            text.removeSpan(span);
            oldColorSpans.push(span);
        }

        if (m.find()) {
            do {
                int start = m.start();
                int end = m.end();

                ForegroundColorSpan span;
                if (oldColorSpans.isEmpty()) {
                    span = new ForegroundColorSpan(color);
                } else {
                    span = oldColorSpans.removeFirst();
                }

                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                appliedSpans.add(span);
            } while (m.find());
        }

        oldColorSpans.clear();
    }

    void refreshSpan(Spannable text, Pattern matcher, ForegroundColorSpan span) {
        Matcher m = matcher.matcher(text.toString());

        if (m.find()) {
            int start = m.start();
            int end = m.end();

            // getSpanStart and getSpanEnd return -1 for a span not in the text, so the first match
            // always attaches it; an unchanged range skips the remove and set.
            int spanStartPointCur = text.getSpanStart(span);
            int spanEndPointCur = text.getSpanEnd(span);
            if (spanStartPointCur != start || spanEndPointCur != end) {
                text.removeSpan(span);
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            text.removeSpan(span);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
