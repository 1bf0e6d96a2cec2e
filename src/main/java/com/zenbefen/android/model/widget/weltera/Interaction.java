package com.zenbefen.android.model.widget.weltera;

import app.base.AppStrings;

/**
 * What tapping a tile does: toggle (button), step the value, change the level or open the page.
 */
public enum Interaction {
    BUTTON,
    STEP,
    LEVEL,
    PAGE;

    public int getModeTitleResId() {
        switch (this) {
            case BUTTON:
                return AppStrings.interaction_button;
            case STEP:
                return AppStrings.interaction_step;
            case LEVEL:
                return AppStrings.interaction_level;
            default:
                return AppStrings.interaction_page;
        }
    }
}
