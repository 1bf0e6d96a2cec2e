package com.zenbefen.android.model.additional;

/**
 * A picture that can stand for a device, and the words it is found by.
 */
public class Image {

    private String uri;
    private String[] ligatures;

    public Image() {
    }

    public Image(String uri, String[] ligatures) {
        this.uri = uri;
        this.ligatures = ligatures;
    }

    public String getUri() {
        return uri;
    }

    public String[] getLigatures() {
        return ligatures;
    }
}
