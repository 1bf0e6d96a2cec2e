/*
 * Base for picker bottom sheets that cannot be dragged and that tint an optional indicator image
 * with the theme's picker background color.
 */
package app.dialog2;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cc.zenbefen.themes.AppTheme;

import res.ViewIds;

public abstract class PickerBottomSheetFragment extends ThemedBottomSheetFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before onStart, where ThemedBottomSheetFragment reads the flag to lock the
        // sheet's behavior.
        disableDragging();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        ImageView indicator = view.findViewById(ViewIds.pickerIndicator);
        // Layouts without the indicator view are left untinted.
        if (indicator != null) {
            indicator.setColorFilter(theme.widgetSettings.picker.getBackgroundColor(theme), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
