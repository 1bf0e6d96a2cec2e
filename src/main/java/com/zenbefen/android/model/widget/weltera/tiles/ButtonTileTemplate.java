/*
 * A concrete button tile that adds nothing to its base but the BUTTON mode.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.widget.weltera.TileMode;

/**
 * Button tile.
 */
public class ButtonTileTemplate extends AbstractButtonTileTemplate {

    public ButtonTileTemplate() {
        super(TileMode.BUTTON);
    }
}
