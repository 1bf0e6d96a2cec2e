package com.zenbefen.android.model.additional;

/**
 * Whether events arrived since the app last looked.
 */
public class MobileLastSeenDTO {
    public boolean hasNewEvents;
}
