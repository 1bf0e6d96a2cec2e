/*
 * Tile base that adapts the name text and a Space's aspect ratio and side margins to the number of
 * columns the tile spans. After applying the change it requests a fresh layout unless a layout
 * pass is already running.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.Dimens;

abstract class LabeledTileBase extends BaseTileLayout2 {

    public LabeledTileBase(Context context) {
        super(context);
    }

    public LabeledTileBase(Context context, AttributeSet attrs) {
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
        // A single column gets a one-line name, the single-line ratio and tileSpacing margins on
        // both sides; any other count gets a two-line name, the multi-line ratio and no side
        // margins.
        if (columns == 1) {
            getNameTextView().setMinLines(1);
            getNameTextView().setMaxLines(1);

            spaceLayoutParams.dimensionRatio = resources.getString(DashboardStrings.ratioSingleLine);

            int margin = resources.getDimensionPixelSize(Dimens.tileSpacing);
            spaceLayoutParams.setMarginStart(margin);
            spaceLayoutParams.setMarginEnd(margin);
        } else {
            getNameTextView().setMinLines(2);
            getNameTextView().setMaxLines(2);

            spaceLayoutParams.dimensionRatio = resources.getString(DashboardStrings.ratioMultiLine);

            spaceLayoutParams.setMarginStart(0);
            spaceLayoutParams.setMarginEnd(0);
        }

        // Avoids requesting a layout from inside a running layout pass; a pass already in progress
        // will use the new parameters.
        if (!isInLayout()) {
            requestLayout();
        }
    }

}
