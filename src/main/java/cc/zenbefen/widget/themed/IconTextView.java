/*
 * Shows a text label with an icon above it, colored by the current app theme's bottom bar style.
 * onThemeLoaded sets a text color list with one color for selected and one for all other states. A
 * font glyph icon gets its color from that list through the setTextColor overrides. An image icon
 * instead gets a color filter, which is set again on every theme change and on setSelected. init
 * applies the theme before it reads the XML icon label, so the first icon is built with theme
 * colors, and SavedState keeps the icon string and badged flag.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.StyleableAttrs;

import com.zenbefen.android.utils.icons.BadgedIconFontDrawable;
import com.zenbefen.android.utils.icons.IconFontDrawable;
import com.zenbefen.android.utils.icons.IconManager;

import app.core.ThemeCallback;
import app.core.ThemesManager;

import app.util.DimenUtils;

/**
 * Simple UI component similar to TextView with support of Themes and Icon.
 */
public class IconTextView extends ThemedTextView implements ThemeCallback {

    /**
     * Name of the last applied theme; onThemeLoaded returns early while it matches, so applying
     * the same theme twice costs nothing.
     */
    private String themeName;
    /**
     * Set only for non-font icons; while it is non-null, the theme and selection colors reach the
     * icon through a color filter rather than a color list.
     */
    private Drawable imageDrawable;
    /**
     * Glyph drawable built on the first setIcon(String) call and reused; badged decides whether it
     * is a BadgedIconFontDrawable, and only that type reacts to setBadgeVisibility.
     */
    private IconFontDrawable iconDrawable;
    private int selectedTextColor;
    private int unselectedTextColor;
    /**
     * Theme critical color, used as the badge color when the badged glyph drawable is built.
     */
    private int criticalColor;
    private String icon;
    /**
     * Chooses the badged drawable type, but only when the glyph drawable does not exist yet.
     */
    private boolean badged;

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, boolean badged) {
        super(context);

        this.badged = badged;
    }

    @Override
    public void onThemeLoaded(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }

        this.themeName = theme.getName();

        criticalColor = theme.getCriticalColor();

        // The bottom bar style names a text style; that style sets the font and the unselected
        // color.
        TextStyle textStyle = theme.getTextStyle(theme.bottomBar.getTextStyle());
        applyTextStyle(theme, textStyle);

        selectedTextColor = theme.parseColor(theme.bottomBar.getSelectedColor());
        unselectedTextColor = theme.parseColor(textStyle);

        // State sets are matched in order and the first match wins, so the empty set must stay
        // last as the fallback; a selected view matches the first entry.
        setTextColor(new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_selected },
                        new int[] { },
                },
                new int[] {
                        selectedTextColor,
                        unselectedTextColor,
                }
        ));

        // Image drawables do not follow the text color list, so they are tinted here by hand with
        // the color for the current selection.
        if (imageDrawable != null) {
            imageDrawable.setColorFilter(isSelected() ? selectedTextColor : unselectedTextColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setCompoundDrawablePadding(DimenUtils.dpToPx(4, context));

        // The theme must be applied before setIcon below, because the glyph drawable reads
        // criticalColor and getTextColors when it is built.
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.iconTextView);
            int iconLabelRes;
            try {
                // -1 marks a missing attribute; in that case no icon is set.
                iconLabelRes = a.getResourceId(StyleableAttrs.iconTextViewLabel, -1);
                badged = a.getBoolean(StyleableAttrs.iconTextViewBadged, false);
            } finally {
                a.recycle();
            }
            if (iconLabelRes != -1) {
                // The string resource holds the icon name or glyph passed to setIcon(String).
                setIcon(getResources().getString(iconLabelRes));
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // A focused view is drawn at 60% opacity, and full opacity returns when focus is lost.
        setAlpha(gainFocus ? 0.6f : 1f);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState saveState = (SavedState) state;
            super.onRestoreInstanceState(saveState.getSuperState());

            // badged is restored before setIcon so that a glyph drawable created here gets the
            // saved type.
            badged = saveState.badged;
            setIcon(saveState.icon);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState saveState = new SavedState(superState);
        saveState.icon = icon;
        saveState.badged = badged;
        return saveState;
    }

    /**
     * Has no effect unless the glyph drawable was built as the badged type.
     */
    public void setBadgeVisibility(boolean visible) {
        if (iconDrawable instanceof BadgedIconFontDrawable) {
            ((BadgedIconFontDrawable) iconDrawable).setBadgeVisible(visible);
        }
    }

    /**
     * The font drawable is created once and reused; icon is an icon name or a glyph.
     */
    public void setIcon(String icon) {
        this.icon = icon;
        if (iconDrawable == null) {
            if (badged) {
                iconDrawable = BadgedIconFontDrawable.newBuilder(getContext())
                        .sizeDp(24)
                        .badgeSizeDp(8)
                        .badgeColor(criticalColor)
                        .build();
            } else {
                iconDrawable = IconFontDrawable.builder(getContext())
                        .sizeDp(24)
                        .build();
            }
        }

        // The glyph and the current text color list are pushed on every call, so reusing the
        // drawable still shows the new icon in theme colors.
        iconDrawable.setGlyph(icon);
        iconDrawable.setColor(getTextColors());
        // WithIntrinsicBounds sizes the drawable from its own 24dp size; it goes in the top slot,
        // so the icon sits above the text.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, iconDrawable, null, null);
    }

    public void setIcon(IconManager.Icon2 icon) {
        this.icon = icon.glyph;

        // A FONT icon goes through the single-glyph font path. Any other type is built by
        // IconManager, and if that returns null the current drawables stay.
        if (icon.type == IconManager.Icon2.FONT) {
            // imageDrawable is cleared so that later theme and selection changes stop tinting an
            // image that is no longer shown.
            this.imageDrawable = null;
            setIcon(icon.glyph);
        } else {
            Drawable drawable = IconManager.createDrawable(getContext(), icon);
            // Stored even when null; the glyph drawable and the shown compound drawables change
            // only when a drawable was returned.
            this.imageDrawable = drawable;
            if (imageDrawable != null) {
                //clear icon font drawable
                this.iconDrawable = null;

                drawable.setColorFilter(isSelected() ? selectedTextColor : unselectedTextColor, PorterDuff.Mode.SRC_ATOP);
                // The bounds are set by hand because setCompoundDrawablesRelative, unlike the
                // IntrinsicBounds variant, uses the bounds the drawable already has.
                int toolbarSize = DimenUtils.dpToPx(24f, getContext());
                drawable.setBounds(0, 0, toolbarSize, toolbarSize);
                setCompoundDrawablesRelative(null, drawable, null, null);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (imageDrawable != null) {
            // Uses the new value, not isSelected, so the tint follows the state just passed to
            // super.
            imageDrawable.setColorFilter(selected ? selectedTextColor : unselectedTextColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // Both setTextColor overloads forward the color to the glyph drawable, keeping the icon
        // and text the same color.
        super.setTextColor(colors);

        if (iconDrawable != null) {
            iconDrawable.setColor(colors);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);

        if (iconDrawable != null) {
            iconDrawable.setColor(color);
        }
    }

    static class SavedState extends BaseSavedState {

        String icon;
        boolean badged;

        /**
         * createFromParcel without a loader falls back to this class's loader, so both creator
         * paths read the parcel the same way.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return createFromParcel(source, IconTextView.class.getClassLoader());
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            this.icon = in.readString();
            // A byte of 0 means badged; reading and writing must use this same encoding, so a
            // change to writeToParcel needs a matching change here.
            this.badged = in.readByte() == 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(icon);
            dest.writeByte(badged ? (byte) 0 : 1);
        }
    }
}
