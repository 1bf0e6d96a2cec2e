/*
 * A tile template that holds one image string and copies it only from another ImageTileTemplate.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Tile showing the product image.
 */
public class ImageTileTemplate extends TileTemplate {

    /**
     * Null until setImage or copy gives it a value.
     */
    private String image;

    public ImageTileTemplate() {
        super(TileMode.IMAGE);
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        if (source instanceof ImageTileTemplate) {
            ImageTileTemplate t = (ImageTileTemplate) source;
            this.image = t.image;
        }
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
