/*
 * Holds one editable text row in a swipeable, draggable list. Typing is written straight back into
 * the item list through an ItemTextEditor set by setEditor, at the row's current adapter position.
 * An active flag picks full or 0.6 opacity. Swipe progress fades the row from that level toward
 * zero while moving it sideways, and resetView brings the resting opacity back.
 */
package app.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.themes.AppTheme;

import app.core.ThemesManager;
import app.swipe.AnimatableViewHolder;
import app.swipe.DragUtils;
import app.swipe.LongPressDraggable;
import app.swipe.Swipeable;
import app.ui.binding3.InputBinding;

class TextFieldTileHolder extends RecyclerView.ViewHolder implements Swipeable, LongPressDraggable, AnimatableViewHolder {

    private final InputBinding binding;
    /**
     * Null until setEditor is called; typed text is not stored until then.
     */
    private ItemTextEditor editor;
    private boolean selected;
    /**
     * Chooses the resting opacity: 1.0 when active, 0.6 otherwise.
     */
    private boolean active;

    TextFieldTileHolder(InputBinding binding) {
        super(binding.getRoot());

        this.binding = binding;

        binding.inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editor != null) {
                    // Every text change overwrites the label of the item at this row's current
                    // position.
                    editor.setItemLabel(getAdapterPosition(), editable.toString());
                }
            }
        });

        bindTheme();
    }

    private void bindTheme() {
        ThemesManager themesManager = ThemesManager.getInstance();

        AppTheme appTheme = themesManager.findCurrentTheme();
        binding.titleText.applyTextStyle(appTheme, appTheme.widgetSettings.inputField.getTextStyle());
    }

    public void setActiveState(boolean active) {
        this.active = active;

        // A row moved by a swipe keeps the fade from onSwipeProgress; the new opacity applies only
        // while the row sits at rest, and resetView applies it later.
        if (itemView.getTranslationX() == 0) {
            itemView.setAlpha(active ? 1.0f : 0.6f);
        }
    }

    @Override
    public void resetView() {
        itemView.setAlpha(active ? 1.0f : 0.6f);
    }

    void setEditor(ItemTextEditor editor) {
        this.editor = editor;
    }

    void bind(int position, String text, String hint, boolean iconVisible, boolean selected) {
        this.selected = selected;

        binding.titleText.setText(String.valueOf(position));
        binding.inputLayout.setHint(hint);
        binding.inputLayout.setText(text);
        binding.icon.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSwipeEnabled() {
        return selected;
    }

    @Override
    public void onSwipeProgress(float f) {
        final float defaultAlpha = active ? 1.0f : 0.6f;
        // Opacity drops by the share of the width swiped. For an active row of width 400, f = -100
        // gives 1.0 - 0.25 = 0.75. An inactive row swiped 300 gives 0.6 - 0.75, which the next
        // line clamps to 0. The result never exceeds the resting opacity.
        final float resultAlpha = defaultAlpha - Math.abs(f) / this.itemView.getWidth();

        this.itemView.setAlpha(Math.min(defaultAlpha, Math.max(resultAlpha, 0.0f)));
        this.itemView.setTranslationX(f);
    }

    @Override
    public boolean isLongPressDragAllowed() {
        return DragUtils.canDrag(this);
    }

}
