package cc.zenbefen.dashboard.views.weltera;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Layout params for the icon views that the tile layouts add: wrapped and centred in the tile. */
final class TileIcons {

    private TileIcons() {
    }

    static ConstraintLayout.LayoutParams centered() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }
}
