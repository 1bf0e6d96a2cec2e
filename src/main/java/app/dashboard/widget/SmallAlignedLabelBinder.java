/*
 * Shows a step slider in the small aligned label layout with its value text in the small font. The
 * value text is shown only for MIDDLE alignment and is set to GONE for any other alignment.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.Widget;

public class SmallAlignedLabelBinder extends StepSliderPresenter {

    public SmallAlignedLabelBinder() {
        super(LayoutIds.smallAlignedLabel);
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        super.bindData(context, view, widget);

        valueText.setFontSize(FontSize.SMALL);
    }

    @Override
    protected void applyAlignment(View view, TextAlignment textAlignment) {
        // Visibility is written only when it changes. GONE also removes the text's space from the
        // layout.
        if (textAlignment == TextAlignment.MIDDLE) {
            if (valueText.getVisibility() != View.VISIBLE) {
                valueText.setVisibility(View.VISIBLE);
            }
        } else {
            if (valueText.getVisibility() != View.GONE) {
                valueText.setVisibility(View.GONE);
            }
        }
    }
}
