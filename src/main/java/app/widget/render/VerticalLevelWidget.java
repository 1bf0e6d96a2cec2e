/*
 * Level widget built from the vertical level layout; its orientation hook passes 2 to the level
 * view.
 */
package app.widget.render;

import cc.zenbefen.dashboard.views.level.LevelView;
import cc.zenbefen.dashboard.LayoutIds;

public class VerticalLevelWidget extends LevelWidget {

    public VerticalLevelWidget() {
        super(LayoutIds.widget_level_vertical);
    }

    @Override
    protected void setVerticalOrientation(LevelView view) {
        view.setOrientation(2);
    }
}
