package com.zenbefen.android.billing;

import android.content.Context;

/**
 * Implemented by an application that decides whether a page may be shown in place of the page
 * creation form.
 */
public interface OnWidgetEditorProvider {

    /**
     * True when the app shows the page itself, so the creation form is not opened.
     */
    boolean canShowPage(Context context, int templateId);
}
