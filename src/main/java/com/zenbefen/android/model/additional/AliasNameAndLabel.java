package com.zenbefen.android.model.additional;

/**
 * A device's own name (alias) for one of its data streams, with the stream's label.
 */
public class AliasNameAndLabel {

    public String alias;
    public String label;

    public AliasNameAndLabel() {
    }

    public AliasNameAndLabel(String alias, String label) {
        this.alias = alias;
        this.label = label;
    }
}
