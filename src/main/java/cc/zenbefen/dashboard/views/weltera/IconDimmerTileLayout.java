/*
 * Dimmer tile whose icon view is a DimmerShapeImageView and whose fill colour comes from the
 * template's level foreground colour, applied before each bind.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.widget.themed.ShapedImageView;

import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.IconDimmerTileTemplate;

/**
 * Dimmer tile with the template's icon and level colours.
 */
public class IconDimmerTileLayout extends DimmerTileLayout {

    public IconDimmerTileLayout(Context context) {
        super(context);
    }

    public IconDimmerTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ShapedImageView createIconView() {
        return new DimmerShapeImageView(getContext());
    }

    @Override
    public DimmerShapeImageView getIconView() {
        // The cast holds because createIconView above returns a DimmerShapeImageView.
        return (DimmerShapeImageView) super.getIconView();
    }

    public void setDeviceIcon(IconDimmerTileTemplate template, String iconName) {
        // The name is used as given, with no fallback to the template's icon; an empty name clears
        // the glyph.
        setIconDrawable(iconName, template.getIconColor());
    }

    public void setIcon(IconDimmerTileTemplate template) {
        setIconDrawable(template.getIcon(), template.getIconColor());
    }

    public void updateTile(Tile tile, IconDimmerTileTemplate template, boolean animate) {
        // The colour is set before binding, so the level drawn by the bind already uses it.
        setLevelColor(template.getLevelFgColor());
        bindTile(tile, template, animate);
    }

    public void updateTemplate(IconDimmerTileTemplate template) {
        setLevelColor(template.getLevelFgColor());
        bindTemplate(template);
    }
}
