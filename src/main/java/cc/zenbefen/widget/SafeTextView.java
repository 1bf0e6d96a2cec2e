/*
 * TextView with text selection turned off. When DimenUtils.needsNpeGuard is true, a
 * NullPointerException from either long-click path is caught, logged under the TextView tag with
 * the view id, and reported as handled.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import logging.Logger2;
import app.util.DimenUtils;

/**
 * Custom TextView with disabled text selection feature.
 */
public class SafeTextView extends AppCompatTextView {

    public SafeTextView(Context context) {
        super(context);
        setTextIsSelectable(false);
    }

    public SafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(false);
    }

    @Override
    public boolean performLongClick(float x, float y) {
        // When the guard is off, the call goes straight to the platform, and its exceptions reach
        // the caller.
        if (DimenUtils.needsNpeGuard()) {
            try {
                return super.performLongClick(x, y);
            } catch (NullPointerException npe) {
                Logger2.logError("TextView", "id=" + getId(), npe);
                // Returns true, so the caller sees the long click as handled even though the
                // platform code threw.
                return true;
            }
        } else {
            return super.performLongClick(x, y);
        }
    }

    @Override
    public boolean performLongClick() {
        if (DimenUtils.needsNpeGuard()) {
            try {
                return super.performLongClick();
            } catch (NullPointerException npe) {
                Logger2.logError("TextView", "id=" + getId(), npe);
                return true;
            }
        } else {
            return super.performLongClick();
        }
    }
}
