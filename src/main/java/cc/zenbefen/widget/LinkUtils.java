package cc.zenbefen.widget;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AndroidRuntimeException;
import android.widget.TextView;

import androidx.core.text.util.LinkifyCompat;

import logging.Logger2;

/**
 * Class offers methods to make links in TextView clickable
 */
public final class LinkUtils {

    public static void linkify(TextView textView, int mask) {
        // A failure is logged and underline removal still runs on any spans already present.
        try {
            //Creating clickable links:
            LinkifyCompat.addLinks(textView, mask);
        } catch (AndroidRuntimeException | IllegalArgumentException e) {
            Logger2.logError("OSUtil", "linkify", e);
        }

        // Remove the underline effect from each URLSpan within the spannable string
        linkifySpans(textView);
    }

    /**
     * Underline is not optional so we have to reset the style of underlined spans
     */
    private static void linkifySpans(TextView textView) {
        //Removing underline effect from each 'URLSpan' objects:

        CharSequence text = textView.getText();
        // Plain text carries no spans to restyle.
        if (!(text instanceof Spannable)) {
            return;
        }

        Spannable spannableString = (Spannable) text;

        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        if (spans.length == 0) {
            return;
        }

        for (URLSpan span : spans) {
            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            spannableString.removeSpan(span);
            // Same range and URL, only the span class changes.
            spannableString.setSpan(new NoUnderlineUrlSpan(span.getURL()), start, end, 0);
        }
    }

    /**
     * Draws links in the link color from super, without an underline.
     */
    public static final class NoUnderlineUrlSpan extends URLSpan {

        public NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
