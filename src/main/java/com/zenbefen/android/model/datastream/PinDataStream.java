package com.zenbefen.android.model.datastream;

/**
 * A template's own pin with the range its values take.
 */
public class PinDataStream extends BaseDataStream {

    private float min;
    private float max = 255;

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
