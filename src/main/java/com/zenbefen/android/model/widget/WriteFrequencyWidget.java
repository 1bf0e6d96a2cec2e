package com.zenbefen.android.model.widget;

/**
 * Widget that limits how often it writes; the frequency is in milliseconds.
 */
public interface WriteFrequencyWidget {

    int getFrequency();

    void setFrequency(int frequency);
}
