/*
 * Tile base that sets a Space's aspect ratio and side margins from the number of columns the tile
 * spans, so wider tiles keep a proportional shape. After applying the change it requests a fresh
 * layout unless a layout pass is already running.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.Dimens;

public abstract class SpacedTileView extends BaseTileLayout2 {

    public SpacedTileView(Context context) {
        super(context);
    }

    public SpacedTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onColumnsChanged(int columns) {
        super.onColumnsChanged(columns);

        Space space = getSpace();
        // Layouts without the space view skip all column-dependent changes.
        if (space == null) return;

        ConstraintLayout.LayoutParams spaceLayoutParams = (ConstraintLayout.LayoutParams) space.getLayoutParams();

        Resources resources = getResources();
        if (columns == 1) {
            // A single column uses the single-line ratio resource and tileSpacing margins on both
            // sides.
            spaceLayoutParams.dimensionRatio = resources.getString(DashboardStrings.ratioSingleLine);

            int margin = resources.getDimensionPixelSize(Dimens.tileSpacing);
            spaceLayoutParams.setMarginStart(margin);
            spaceLayoutParams.setMarginEnd(margin);
        } else {
            // The ratio grows with the width; 3 columns give "3:1".
            spaceLayoutParams.dimensionRatio = columns + ":1";

            // Half of the combined spacing goes on each side, rounded down by integer division: 3
            // columns with 8 px spacing give 12 px, and 5 columns with 9 px give 45/2 = 22 px.
            int margin = (columns * resources.getDimensionPixelSize(Dimens.tileSpacing)) / 2;
            spaceLayoutParams.setMarginStart(margin);
            spaceLayoutParams.setMarginEnd(margin);
        }

        // Avoids requesting a layout from inside a running layout pass.
        if (!isInLayout()) {
            requestLayout();
        }
    }

}
