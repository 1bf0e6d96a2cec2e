/*
 * A button tile template that adds the shape drawn behind its icon, a circle by default, and
 * copies it only from another IconButtonTileTemplate.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

/**
 * Button tile with an icon.
 */
public class IconButtonTileTemplate extends AbstractButtonTileTemplate {

    private Shape iconBgShape = Shape.CIRCLE;

    public IconButtonTileTemplate() {
        super(TileMode.ICON_BUTTON);
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        if (source instanceof IconButtonTileTemplate) {
            IconButtonTileTemplate t = (IconButtonTileTemplate) source;
            this.iconBgShape = t.iconBgShape;
        }
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    public void setIconBgShape(Shape iconBgShape) {
        this.iconBgShape = iconBgShape;
    }
}
