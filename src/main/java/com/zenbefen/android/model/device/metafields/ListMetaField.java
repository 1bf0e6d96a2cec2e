/*
 * Holds option strings and the chosen one; getAsText returns the chosen string as stored, without
 * checking it against options, and null when none is chosen.
 */
package com.zenbefen.android.model.device.metafields;

import com.zenbefen.android.model.device.MetaField;

/**
 * A choice of one of several options.
 */
public class ListMetaField extends MetaField {

    private String[] options;
    private String selectedOption;

    public String[] getOptions() {
        return options;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    @Override
    public String getAsText(boolean withUnits) {
        return selectedOption;
    }
}
