package androidx.appcompat.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Project helper (not an AppCompat class): finds the title view that Toolbar adds as a child once
 * a title is set.
 */
public final class ToolbarTitleViewWrapper {

    private ToolbarTitleViewWrapper() {
    }

    public static TextView getToolbarTitle(Toolbar toolbar) {
        CharSequence title = toolbar.getTitle();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), title)) {
                return (TextView) child;
            }
        }
        return null;
    }
}
