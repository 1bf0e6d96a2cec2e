/*
 * A vertical pair of themed text views: a label that can carry a leading icon, and a value. Both
 * are inflated into this layout, and owners push alignment, text size, theme, icon and colors into
 * them. The two views are restyled only when the theme changes, and alignment and visibility
 * changes are skipped when nothing would differ.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.core.ThemeCallback;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.valuetext.ValueTextFormatter;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.utils.icons.IconFontDrawable;

public class LabelValueView extends LinearLayout
        implements ThemeCallback {

    private ThemedTextView labelView;
    private ThemedTextView valueView;

    /**
     * Name of the last theme applied, stored so that onThemeLoaded can tell a repeat of the same
     * theme from a new one.
     */
    private String themeName;

    public LabelValueView(Context context) {
        super(context);
        initViews(context);
    }

    public LabelValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Starts at LEFT, so a first setAlignment(LEFT) returns early and leaves the gravity from the
     * inflated layout untouched.
     */
    private com.zenbefen.android.model.enums.TextAlignment alignment = com.zenbefen.android.model.enums.TextAlignment.LEFT;

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(LayoutIds.labelValueView, this);

        labelView = findViewById(DashboardIds.label);
        valueView = findViewById(DashboardIds.value);

    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        // A theme that matches the stored name is not applied again, so repeated theme callbacks
        // do not restyle both text views.
        if (theme.isSame(themeName)) {
            return;
        }

        themeName = theme.getName();

        labelView.applyTextStyle(theme, theme.widget.getNameLabelTextStyle());
        valueView.applyTextStyle(theme, theme.widget.welteRa.getTileValueTextStyle());
    }

    /**
     * A null name removes any icon. Otherwise the icon is drawn at the label's current pixel text
     * size and placed on the start side, which follows right-to-left layouts.
     */
    public void setIcon(String iconName, @ColorInt int color) {
        if (iconName == null) {
            labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            IconFontDrawable drawable = IconFontDrawable.builder(getContext())
                    .icon(iconName).color(color)
                    .size((int) labelView.getTextSize()).build();

            labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public void setLabelText(String name, @ColorInt int color) {
        labelView.setText(name);
        labelView.setTextColor(color);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    public void setValueText(String value, @ColorInt int color) {
        valueView.setText(value);
        valueView.setTextColor(color);
    }

    public void setValueFromStream(String value, @ColorInt int color, ValueDataStream dataStream) {
        // ValueTextFormatter turns the raw value into display text using the stream's settings;
        // only the color is applied unchanged.
        valueView.setText(ValueTextFormatter.formatValue(dataStream, value));
        valueView.setTextColor(color);
    }

    public String getThemeName() {
        return themeName;
    }

    public void setAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        if (this.alignment == alignment) {
            return;
        }

        this.alignment = alignment;
        ((LinearLayout.LayoutParams) labelView.getLayoutParams()).gravity = alignment.getGravity();
        ((LinearLayout.LayoutParams) valueView.getLayoutParams()).gravity = alignment.getGravity();

        // The layout params are changed in place, so a layout pass is needed; it is not requested
        // while a layout is already running.
        if (!isInLayout()) {
            requestLayout();
        }
    }

    public void setIconAndLabelVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Hides only the label view, which also hides the icon because the icon is drawn as the
        // label's compound drawable. GONE also frees the label's space.
        if (visibility != labelView.getVisibility()) {
            labelView.setVisibility(visibility);
        }
    }

    public void setTextSize(float textSize) {
        // The given size is split: the label and icon get half of it and the value gets the full
        // size. For example, 48 px gives a 24 px label, a 24 px icon and a 48 px value.
        textSize = textSize / 2;
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*2);

        Drawable icon = labelView.getCompoundDrawablesRelative()[0];
        if (icon instanceof IconFontDrawable) {
            ((IconFontDrawable) icon).setIntrinsicSize((int) textSize);
            // Setting the drawable again makes the label take up the icon's new intrinsic bounds.
            labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
    }

}
