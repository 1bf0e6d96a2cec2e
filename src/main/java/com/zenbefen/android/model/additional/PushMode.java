package com.zenbefen.android.model.additional;

/**
 * What a push message is about.
 */
public enum PushMode {
    GENERAL, DEVICES, AUTOMATION, CLIENT_INVITE
}
