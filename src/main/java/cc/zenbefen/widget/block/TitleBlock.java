/*
 * A themed row view that shows an icon and a title, coloured from the app theme. Construction
 * inflates the layout given by getLayoutResId, binds the icon and title, then calls the onInit
 * hook, so subclasses change the layout and bind extra views without redoing construction. After
 * XML inflation it fetches the current theme, and onThemeLoaded records the theme name. The block
 * colour is then resolved from the BlockType and passed to applyColors, which subclasses extend.
 * Lock flags, explicit colours and AlertLevel styles decide whether the title and icon take that
 * colour or their own.
 */
package cc.zenbefen.widget.block;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.themes.AlertLevel;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.IdRes;
import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.StyleableAttrs;
import cc.zenbefen.widget.themed.ThemedTextView;
import com.zenbefen.android.utils.icons.IconManager;
import app.core.ThemeCallback;
import app.core.ThemesManager;

public class TitleBlock extends ConstraintLayout implements ThemeCallback {

    public enum BlockType {
        NORMAL, PRIMARY, SECONDARY, CRITICAL, WARNING, POSITIVE;

        int resolveColor(AppTheme theme) {
            switch (this) {
                case PRIMARY:
                    return theme.getPrimaryColor();
                case SECONDARY:
                    return theme.getSecondaryColor();
                case CRITICAL:
                    return theme.getCriticalColor();
                case WARNING:
                    return theme.getWarningColor();
                case POSITIVE:
                    return theme.getPositiveColor();
            }

            // NORMAL is the only value not handled above. It uses the colour and alpha of the
            // theme's device-name text style.
            TextStyle textStyle = theme.getTextStyle(theme.devices.getNameTextStyle());
            return theme.parseColor(textStyle.getColor(), textStyle.getAlpha());
        }
    }

    private ZenbefenImageView icon;
    private TextView title;

    /**
     * Name of the last applied theme. It lets onThemeLoaded skip repeats, and style colours are
     * looked up through it.
     */
    private String themeName;

    private AlertLevel iconColorStyle;
    /**
     * Zero means no explicit icon colour, so tinting falls back to the block colour.
     */
    private int iconColor = 0;
    /**
     * When true, neither applyColors nor the setIcon overloads tint the icon through the fallback
     * path.
     */
    private boolean iconColorLocked = false;

    private AlertLevel titleColorStyle;
    private boolean titleColorLocked = false;

    /**
     * Stays -1 until a theme has been applied.
     */
    private int color = -1;
    private BlockType type;
    private boolean pressDimming = false;

    public TitleBlock(Context context) {
        super(context);
        type = BlockType.NORMAL;
        initViews(context);
    }

    public TitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Views are bound before attributes are read, because readAttributes writes into the title
        // and icon. On this path type is still null while initViews and onInit run.
        initViews(context);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.titleBlock, 0, 0);
            pressDimming = a.getBoolean(StyleableAttrs.titleBlockPressAlpha, false);
            // The integer attribute indexes BlockType in declaration order, so 0 selects NORMAL
            // and 3 selects CRITICAL.
            type = BlockType.values()[a.getInteger(StyleableAttrs.titleBlockType, 0)];
            int iconColorRes = a.getInteger(StyleableAttrs.titleBlockIconColor, -1);
            // -1 is the "attribute absent" default. Any other value picks an AlertLevel by its
            // ordinal.
            if (iconColorRes > -1) {
                iconColorStyle = AlertLevel.values()[iconColorRes];
            }
            a.recycle();

            // Protected so that subclasses can read further attributes. It reopens the styleable
            // on its own.
            readAttributes(context, attrs);
        } else {
            type = BlockType.NORMAL;
        }
    }

    private void initViews(Context context) {
        // getLayoutResId is virtual and is called during base construction, so an override must
        // not rely on its own fields being set.
        inflate(context, getLayoutResId(), this);

        Resources res = getResources();
        int hPadding = res.getDimensionPixelSize(DimenRes.blockPaddingHorizontal);
        setPaddingRelative(hPadding, 0, hPadding, 0);

        int minHeightRes = res.getDimensionPixelOffset(DimenRes.blockMinHeight);
        setMinimumHeight(minHeightRes);

        icon = findViewById(IdRes.icon);
        title = findViewById(IdRes.title);

        onInit();
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        int iconResId;
        int iconPadding;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.titleBlock, 0, 0);
        try {
            title.setText(a.getString(StyleableAttrs.titleBlockTitle));

            iconResId = a.getResourceId(StyleableAttrs.titleBlockIcon, 0);
            // The sentinels mean "not given": -1 leaves the layout's padding, and 0 leaves the
            // layout's image.
            iconPadding = a.getDimensionPixelSize(StyleableAttrs.titleBlockIconPadding, -1);
        } finally {
            a.recycle();
        }
        if (iconPadding != -1) {
            icon.setPaddingRelative(iconPadding, iconPadding, iconPadding, iconPadding);
        }
        if (iconResId != 0) {
            icon.setImageResource(iconResId);
        }
    }

    protected int getLayoutResId() {
        return LayoutRes.titleBlock;
    }

    protected void onInit() {

    }

    protected void applyPressedAlpha(boolean pressed) {
        title.setAlpha(pressed ? 0.5f : 1f);
        icon.setAlpha(pressed ? 0.5f : 1f);
    }

    protected ImageView getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public BlockType getType() {
        return type;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * The order matters. The text style comes first, then the block colour unless the title is
     * locked, then any title AlertLevel colour, which wins even when the title is locked. An icon
     * style refreshes iconColor. The fallback SRC_ATOP tint uses iconColor, or the block colour
     * when iconColor is zero. For example, a CRITICAL block with no icon colour gets its icon
     * tinted with the theme's critical colour.
     */
    protected void applyColors(AppTheme theme, int color) {
        TextStyle nameTextStyle = theme.getTextStyle(theme.devices.getNameTextStyle());
        ThemeUtils.applyTextStyle(title, theme, nameTextStyle);

        if (!titleColorLocked) {
            title.setTextColor(color);
        }
        if (titleColorStyle != null) {
            title.setTextColor(titleColorStyle.getColor(ThemesManager.getInstance().findTheme(themeName)));
        }
        if (iconColorStyle != null) {
            iconColor = iconColorStyle.getColor(ThemesManager.getInstance().findTheme(themeName));
            icon.setColorFilter(iconColor);
        }

        // A lock skips only this fallback tint. The style filter set just above has already been
        // applied.
        if (!iconColorLocked) {
            if (iconColor == 0) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            } else {
                icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private void applyTheme(AppTheme theme) {
        color = type.resolveColor(theme);
        applyColors(theme, color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views built in code never get onFinishInflate, so their colours stay unset until
        // onThemeLoaded is called on them.
        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        onThemeLoaded(theme);
    }

    @Override
    public final void onThemeLoaded(AppTheme theme) {
        // On the first call themeName is null, so any named theme passes. A later theme with the
        // same name is ignored even if its colours differ.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        applyTheme(theme);
    }

    // Child views do not save or restore their own state
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Clears the current tint at once. setIconColor is the call that lifts the lock again.
     */
    public void lockIconColor() {
        iconColorLocked = true;
        icon.clearColorFilter();
    }

    public void lockTitleColor() {
        titleColorLocked = true;
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        if (!iconColorLocked) {
            if (iconColor == 0) {
                icon.setColorFilter(color);
            } else {
                icon.setColorFilter(iconColor);
            }
        }
    }

    public void setIcon(int resource) {
        icon.setImageResource(resource);
        // This is the only overload that brings back an icon hidden with GONE.
        if (icon.getVisibility() == GONE) {
            icon.setVisibility(VISIBLE);
        }
        if (!iconColorLocked) {
            if (iconColor == 0) {
                icon.setColorFilter(color);
            } else {
                icon.setColorFilter(iconColor);
            }
        }
    }

    public void setIcon(IconManager.Icon2 icon2name) {
        // Drops any earlier view filter. When not locked, the colour is passed to
        // setZenbefenImageWithColor: iconColor, or the block colour when iconColor is zero.
        icon.clearColorFilter();
        if (iconColorLocked) {
            icon.setZenbefenImage(icon2name);
        } else {
            int color = iconColor;
            if (iconColor == 0) {
                color = this.color;
            }
            icon.setZenbefenImageWithColor(icon2name, color);
        }
    }

    public void setIcon(String imageName) {
        icon.clearColorFilter();
        if (iconColorLocked) {
            // Resolves the name through Icon2.fromName, then follows the same rules as the Icon2
            // overload.
            icon.setZenbefenImage(IconManager.Icon2.fromName(imageName));
        } else {
            int color = iconColor;
            if (iconColor == 0) {
                color = this.color;
            }
            icon.setZenbefenImageWithColor(IconManager.Icon2.fromName(imageName), color);
        }
    }

    protected void setIconAlpha(float alpha) {
        icon.setAlpha(alpha);
    }

    /**
     * This also unlocks the icon. Passing 0 makes later theme passes fall back to the block
     * colour.
     */
    public void setIconColor(int color) {
        this.iconColor = color;
        icon.setColorFilter(color);
        iconColorLocked = false;
    }

    /**
     * A null style leaves the current iconColor and filter as they are, including a colour taken
     * earlier from a style.
     */
    public void setIconColorStyle(AlertLevel style) {
        this.iconColorStyle = style;
        if (this.iconColorStyle != null) {
            iconColor = iconColorStyle.getColor(ThemesManager.getInstance().findTheme(themeName));
            icon.setColorFilter(iconColor);
        }
    }

    public void setIconPadding(int padding) {
        icon.setPaddingRelative(padding, padding, padding, padding);
    }

    public void setIconVisibility(boolean visible) {
        icon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Read before the super call changes it, so the alpha is reapplied only on a real press or
        // release change.
        boolean wasPressed = isPressed();

        super.setPressed(pressed);

        if (pressDimming && pressed != wasPressed) {
            applyPressedAlpha(pressed);
        }
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitle(int stringRes) {
        title.setText(stringRes);
    }

    public void setTitleAlpha(float alpha) {
        title.setAlpha(alpha);
    }

    public void setTitleColorStyle(AlertLevel style) {
        titleColorStyle = style;
        if (titleColorStyle != null) {
            title.setTextColor(titleColorStyle.getColor(ThemesManager.getInstance().findTheme(themeName)));
        }
    }

    public void setType(BlockType type) {
        // A new type reapplies the stored theme directly, which bypasses the same-name guard in
        // onThemeLoaded.
        if (this.type == type) {
            return;
        }
        this.type = type;

        applyTheme(ThemesManager.getInstance().findTheme(themeName));
    }

    /**
     * Takes effect on the next applyColors, not at once.
     */
    public void unlockTitleColor() {
        titleColorLocked = false;
    }
}
