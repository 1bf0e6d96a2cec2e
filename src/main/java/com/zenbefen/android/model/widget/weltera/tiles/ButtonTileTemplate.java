package com.zenbefen.android.model.widget.weltera.tiles;

import android.os.Parcel;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Button tile.
 */
public class ButtonTileTemplate extends AbstractButtonTileTemplate {


    public ButtonTileTemplate() {
        super(TileMode.BUTTON);
    }

    protected ButtonTileTemplate(Parcel in) {
        super(in);
    }

}
