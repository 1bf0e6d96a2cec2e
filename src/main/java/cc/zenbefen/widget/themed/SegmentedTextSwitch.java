/*
 * A horizontal row of text buttons inside a 1 dp outline, built from labels or string resources.
 * It holds a single selected segment or, once multiple selection is on, independent toggles.
 * Styling depends on a stored theme and an optional colour: applyTheme stores the theme, redraws
 * the outline and restyles every segment, and each new segment is styled from the same fields as
 * it is added. Selection is kept in each view's selected state, which the state-list text colour
 * and background read, so changing it repaints without restyling. Listeners hear taps only, never
 * calls to setSelectedIndex.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.core.FontManager;
import app.core.ThemesManager;
import app.util.DimenUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.ButtonStyle;
import cc.zenbefen.widget.ThemeUtils;

/**
 * Row of text segments inside an outline; exactly one segment is selected and filled with the
 * primary colour. The listener hears the index of a segment the user picks.
 */
public class SegmentedTextSwitch extends LinearLayout {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int index);
    }

    private OnSelectionChangedListener selectionListener;
    /**
     * The last theme applied. It is null until one is applied, and styleSegment does nothing
     * without it.
     */
    private AppTheme theme;
    /**
     * -1 means no selection. In multiple mode it holds the last index passed to setSelectedIndex,
     * not the set of selected segments.
     */
    private int selectedIndex = -1;
    /**
     * Colour 0 counts as unset, and the theme's primary colour is used in its place.
     */
    private int color;
    private boolean iconFont;
    private boolean multipleSelection;

    public SegmentedTextSwitch(Context context) {
        super(context);
        init();
    }

    public SegmentedTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        AppTheme current = ThemesManager.getInstance().findCurrentTheme();
        if (current != null) {
            applyTheme(current);
        }
    }

    public void applyTheme(AppTheme theme) {
        this.theme = theme;
        // For example, after setColor(0xFFFF0000) the outline is red whatever the theme's primary
        // colour is.
        int primary = color != 0 ? color : theme.getPrimaryColor();
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(DimenUtils.dpToPx(theme.widgetSettings.button.getCornerRadius(), getContext()));
        outline.setStroke(DimenUtils.dpToPx(1, getContext()), primary);
        setBackground(outline);
        // Restyles the segments already present; the cast relies on setLabels being the only thing
        // that adds children.
        for (int i = 0; i < getChildCount(); i++) {
            styleSegment((AppCompatButton) getChildAt(i));
        }
    }

    private void styleSegment(AppCompatButton button) {
        if (theme == null) {
            return;
        }
        ButtonStyle style = theme.widgetSettings.button.selectableButton;
        // The text style comes first; the icon typeface and the colour list below override parts
        // of it.
        ThemeUtils.applyTextStyle(button, theme, theme.getTextStyle(style.getNormalTextStyle()));
        if (iconFont) {
            button.setTypeface(FontManager.getInstance().getIconTypeface(getContext()));
        }
        int primary = color != 0 ? color : theme.getPrimaryColor();
        // Selected text uses the style's selected colour, on the filled background. Unselected
        // text uses the fill colour, on a transparent background.
        button.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{theme.parseColor(style.getTextSelectedColor()), primary}));
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(primary);
        selected.setCornerRadius(DimenUtils.dpToPx(theme.widgetSettings.button.getCornerRadius(), getContext()));
        StateListDrawable background = new StateListDrawable();
        // The selected state is added before the wildcard because a StateListDrawable uses the
        // first entry that matches.
        background.addState(new int[]{android.R.attr.state_selected}, selected);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.TRANSPARENT);
        background.addState(StateSet.WILD_CARD, normal);
        button.setBackground(background);
    }

    /**
     * Colour of the outline and the selected segment, instead of the theme's primary colour.
     */
    public void setColor(int color) {
        this.color = color;
        if (theme != null) {
            applyTheme(theme);
        }
    }

    /**
     * Labels set afterwards are icon glyphs, drawn in the icon font.
     */
    public void setIconFontSupport(boolean iconFont) {
        this.iconFont = iconFont;
    }

    /**
     * Lays out a new segment; subclasses may size it differently.
     */
    protected void styleButton(AppCompatButton button, int position, LinearLayout.LayoutParams lp) {
        // Width 0 and weight 1 split the row equally. The params come in as WRAP_CONTENT, which a
        // subclass may keep instead.
        lp.width = 0;
        lp.weight = 1;
        button.setSingleLine();
        // Equal segments are narrow and may be one grid row low: the label gets the button's padding.
        button.setPadding(0, 0, 0, 0);
    }

    public void setOptions(int[] textResIds) {
        String[] labels = new String[textResIds.length];
        for (int i = 0; i < textResIds.length; i++) {
            // Strings are resolved in order, so index i in the selection and in callbacks matches
            // textResIds[i].
            labels[i] = getResources().getString(textResIds[i]);
        }
        setLabels(labels);
    }

    public void setLabels(String... labels) {
        // Removing the old segments also discards their selected state.
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            AppCompatButton button = new AppCompatButton(getContext());
            button.setText(labels[i]);
            button.setAllCaps(false);
            button.setOnClickListener(this::onSegmentClicked);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Layout first, then look, then adding the view, so a subclass's styleButton can
            // change the params before they are used.
            styleButton(button, i, lp);
            styleSegment(button);
            addView(button, lp);
        }
        // The previous index is kept only if the new list is long enough. With index 3 and two
        // labels, 3 < 2 fails and the selection stays reset to -1.
        int index = selectedIndex;
        selectedIndex = -1;
        if (index >= 0 && index < labels.length) {
            setSelectedIndex(index);
        }
    }

    /**
     * With multiple selection each tap toggles its segment, and the listener hears every tap.
     */
    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    private void onSegmentClicked(View view) {
        int index = indexOfChild(view);
        if (multipleSelection) {
            // Toggles only this segment's state; selectedIndex is left unchanged by taps in this
            // mode.
            view.setSelected(!view.isSelected());
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(index);
            }
        } else if (index != selectedIndex) {
            setSelectedIndex(index);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(index);
            }
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (multipleSelection) {
            // In multiple mode this adds the segment to the selection without clearing the others.
            // An index with no child, such as -1, is stored but selects nothing.
            if (getChildAt(index) != null) getChildAt(index).setSelected(true);
            return;
        }
        // Single mode: only the segment at the index is selected, and -1 or an out-of-range value
        // clears them all.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getSelectedIndex() {
        // Taps in multiple mode do not update this value, so it does not describe which segments
        // are selected.
        return selectedIndex;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public void enableSegment(int index) {
        setSegmentEnabled(index, true);
    }

    public void disableSegment(int index) {
        setSegmentEnabled(index, false);
    }

    private void setSegmentEnabled(int index, boolean enabled) {
        // An index with no segment is ignored. A disabled segment is drawn at 40% opacity and
        // takes no clicks, but setSelectedIndex can still select it.
        View segment = getChildAt(index);
        if (segment != null) {
            segment.setEnabled(enabled);
            segment.setAlpha(enabled ? 1f : 0.4f);
        }
    }
}
