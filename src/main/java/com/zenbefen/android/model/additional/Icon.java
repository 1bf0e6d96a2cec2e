package com.zenbefen.android.model.additional;

/**
 * A symbol of the icon font and the words it is found by.
 */
public class Icon {

    private String symbol;
    private String[] ligatures;

    public Icon() {
    }

    public Icon(String symbol, String[] ligatures) {
        this.symbol = symbol;
        this.ligatures = ligatures;
    }

    public String getSymbol() {
        return symbol;
    }

    public String[] getLigatures() {
        return ligatures;
    }
}
