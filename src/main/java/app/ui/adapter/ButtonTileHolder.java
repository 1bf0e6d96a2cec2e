/*
 * Holds one tile row: a styled button showing the item label, a number text and an icon. The
 * adapter fills it through bind and sets listener on attach. A click on the button reports the
 * stored label and the current adapter position.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

import app.core.ThemesManager;
import app.swipe.DragUtils;
import app.swipe.LongPressDraggable;
import app.swipe.Swipeable;
import app.ui.binding3.IconSelectionBinding;
import androidx.core.graphics.ColorUtils;

class ButtonTileHolder extends RecyclerView.ViewHolder implements Swipeable, LongPressDraggable, View.OnClickListener {

    final IconSelectionBinding binding;
    /**
     * Set by the adapter while the row is attached and null otherwise.
     */
    TextEditListener listener;
    private boolean selected;
    private String label;

    ButtonTileHolder(IconSelectionBinding binding) {
        super(binding.getRoot());

        this.binding = binding;

        // Light gray at alpha 50 out of 255, drawn as a solid rectangle behind the button.
        binding.iconSelection.setBackgroundColor(ColorUtils.setAlphaComponent(Color.LTGRAY, 50));
        binding.iconSelection.setBackgroundStyle(StyledButton.ButtonStyle.SOLID);
        binding.iconSelection.setBackgroundShape(Shape.RECTANGLE);
        binding.iconSelection.setOnClickListener(this);

        bindTheme();
    }

    private void bindTheme() {
        ThemesManager themesManager = ThemesManager.getInstance();

        AppTheme appTheme = themesManager.findCurrentTheme();
        binding.titleText.applyTextStyle(appTheme, appTheme.widgetSettings.inputField.getTextStyle());
    }

    void bind(int position, String label, boolean iconVisible, boolean selected) {
        this.selected = selected;
        this.label = label;

        // The shown number is the value the adapter passes, which already includes its offset.
        binding.titleText.setText(String.valueOf(position));
        binding.iconSelection.setText(label);
        binding.icon.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSwipeEnabled() {
        // Swipe is allowed only when the adapter marked this row selected in the last bind.
        return selected;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTextEdited(label, getAdapterPosition());
        }
    }

    @Override
    public boolean isLongPressDragAllowed() {
        return DragUtils.canDrag(this);
    }

}
