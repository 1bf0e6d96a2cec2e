/*
 * Lists the group looks, each tied to the template class instantiated for it and a description.
 * find turns a stored name into a mode with a fallback, and isFullWidth tells which look fills a
 * row.
 */
package com.zenbefen.android.model.widget.weltera;

import com.zenbefen.android.model.widget.weltera.groups.IconButtonGroupTemplate;
import com.zenbefen.android.model.widget.weltera.groups.SwitchWith3LabelsGroupTemplate;

/**
 * Look of a device group; the JSON "mode" selects the template class.
 */
public enum GroupMode {
    SWITCH_3LABELS(SwitchWith3LabelsGroupTemplate.class, "Switches the whole group and shows three values."),
    ICON_BUTTON(IconButtonGroupTemplate.class, "Switches the whole group, with an icon.");

    private final Class<? extends GroupTemplate> templateClass;
    private final String description;

    GroupMode(Class<? extends GroupTemplate> templateClass, String description) {
        this.templateClass = templateClass;
        this.description = description;
    }

    /** Unknown or null names give SWITCH_3LABELS. */
    public static GroupMode find(String name) {
        for (GroupMode mode : values()) {
            // The exact constant name must match, case included, so "icon_button" falls through to
            // the default.
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        // Also reached for null, since equals with a null argument is false.
        return SWITCH_3LABELS;
    }

    public Class<? extends GroupTemplate> getTemplateClass() {
        return templateClass;
    }

    public String getDescription() {
        return description;
    }

    /** Groups that take a whole row. */
    public boolean isFullWidth() {
        // Only SWITCH_3LABELS fills a row; ICON_BUTTON does not.
        return this == SWITCH_3LABELS;
    }
}
