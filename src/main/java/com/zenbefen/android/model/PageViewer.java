package com.zenbefen.android.model;

/**
 * Who may see a page.
 */
public enum PageViewer {
    ADMIN, STAFF, USER
}
