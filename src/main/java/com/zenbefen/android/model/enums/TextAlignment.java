/*
 * Maps three text alignments to Flexbox justify-content values and Android Gravity flags, with
 * centre as the fallback.
 */
package com.zenbefen.android.model.enums;

import android.view.Gravity;

import com.google.android.flexbox.JustifyContent;

public enum TextAlignment {
    LEFT,
    RIGHT,
    MIDDLE;

    public int getFlexJustifyContent() {
        switch (this) {
            case LEFT:
                return JustifyContent.FLEX_START;
            case MIDDLE:
                return JustifyContent.CENTER;
            case RIGHT:
                return JustifyContent.FLEX_END;
            default:
        }
        return JustifyContent.CENTER;
    }

    /**
     * LEFT and RIGHT also centre vertically. START and END, rather than absolute LEFT and RIGHT,
     * swap sides in right-to-left layouts.
     */
    public int getGravity() {
        switch (this) {
            case LEFT:
                return Gravity.CENTER_VERTICAL | Gravity.START;
            case MIDDLE:
                return Gravity.CENTER;
            case RIGHT:
                return Gravity.CENTER_VERTICAL | Gravity.END;
            default:
        }
        return Gravity.CENTER;
    }

    /**
     * ORs one horizontal flag onto the caller's flags, so RIGHT with Gravity.TOP gives TOP | END.
     * Horizontal bits already in flags cannot be cleared by the OR.
     */
    public int getGravity(int flags) {
        switch (this) {
            case LEFT:
                return flags | Gravity.START;
            case MIDDLE:
                return flags | Gravity.CENTER_HORIZONTAL;
            case RIGHT:
                return flags | Gravity.END;
            default:
        }
        return flags | Gravity.CENTER_HORIZONTAL;
    }
}
