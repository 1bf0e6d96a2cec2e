/*
 * Abstract ConstraintLayout base for dashboard tiles, giving them a rounded GradientDrawable
 * background with a matching outline, theme-driven corner radius and color, and a text size taken
 * either from fixed sp defaults or from a shared TilesFontSizeCache scaled per FontSize. init
 * installs the background and outline provider from the constructors, so later theme and color
 * calls find them in place. Subclasses react through the onThemeApplied, onTextSizeChanged and
 * onAlignmentChanged hooks. The font cache listener is registered only while the view is attached.
 * Saved state keeps the tile index and nests the children's states inside this tile's own
 * TileSavedState.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.ThemeCallback;
import app.util.DimenUtils;
import app.util.FontScale;
import app.util.FontScaleFactory;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.RoundedOutlineProvider;

import com.zenbefen.android.model.additional.GridMode;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;

public abstract class BaseTileLayout extends ConstraintLayout implements ThemeCallback {

    private RoundedOutlineProvider outlineProvider;

    protected TilesFontSizeCache tilesFontSizeCache;

    private FontSize fontSize = FontSize.SMALL;

    private boolean interactive = true;

    /**
     * The scale is fixed for the 8-column grid mode, whatever grid the tile is shown in.
     */
    private final FontScale fontScale = new FontScaleFactory().createFontScale(GridMode.COLUMNS_8, false);
    /**
     * Stays -1 until setIndex or a restored state supplies a value.
     */
    private int index = -1;
    private com.zenbefen.android.model.enums.TextAlignment alignment;
    private String themeName;

    protected void onThemeApplied(AppTheme appTheme, WelteRaStyle tilesStyle) {

    }

    @Override
    public void onThemeLoaded(AppTheme appTheme) {
        // Reapplies only when the theme name changes, so repeated callbacks for the same theme do
        // nothing.
        if (themeName == null || !TextUtils.equals(themeName, appTheme.getName())) {
            themeName = appTheme.getName();

            // The theme gives the radius in dp; it is converted to pixels for the drawable and
            // outline.
            float cornerRadius = DimenUtils.dpToPx(appTheme.widget.welteRa.getTileCornersRadius(), getContext());

            if (getBackground() instanceof GradientDrawable) {
                GradientDrawable drawable = (GradientDrawable) getBackground();
                drawable.setCornerRadius(cornerRadius);
                drawable.setColor(appTheme.isLight()
                        ? appTheme.getLightColor()
                        : appTheme.getDarkColor());
            }
            // outlineProvider is created in init, so it exists here; invalidateOutline makes the
            // shadow and clipping follow the new radius.
            outlineProvider.setCornerRadius((int) cornerRadius);
            invalidateOutline();

            onThemeApplied(appTheme, appTheme.widget.welteRa);
        }
    }

    private final TilesFontSizeCache.OnFontSizeChangedListener fontSizeListener = new TilesFontSizeCache.OnFontSizeChangedListener() {
        @Override
        public void onFontSizeChanged(int cacheSize) {
            BaseTileLayout.this.onCacheSizeChanged(cacheSize);
        }
    };

    public BaseTileLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Children are not restored from the shared container; their states come back from this
        // tile's own saved state, so children with the same ids in sibling tiles do not overwrite
        // each other.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    protected int getCurrentFontSize() {
        // Callers must ensure the cache is set; getTextSize checks this before calling.
        return tilesFontSizeCache.getFontSize();
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public int getIndex() {
        return index;
    }

    protected int getTextSize() {
        // Without a cache the size falls back to fixed values: LARGE 28 sp, MEDIUM 24 sp, and
        // SMALL or any other size 18 sp.
        if (tilesFontSizeCache == null) {
            if (fontSize == FontSize.LARGE) {
                return (int) DimenUtils.spToPx(28.0F, getContext());
            } else if (fontSize == FontSize.MEDIUM) {
                return (int) DimenUtils.spToPx(24.0F, getContext());
            } else {
                return (int) DimenUtils.spToPx(18.0F, getContext());
            }
        }

        // The cache's base size is scaled per FontSize; for example a scale of 1.5 and a cached
        // size of 20 give 30.
        return (int) (fontScale.getScale(fontSize) * getCurrentFontSize());
    }

    public String getThemeName() {
        return themeName;
    }

    protected Drawable createBackground() {
        return new GradientDrawable();
    }

    protected void init(Context context) {
        // The overridable background is only recolored by the theme and setBackgroundColor when it
        // is a GradientDrawable.
        setBackground(createBackground());

        setElevation(context.getResources().getDimensionPixelSize(Dimens.tileElevation));
        setOutlineProvider(outlineProvider = new RoundedOutlineProvider());
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only if a cache was set before attach; the listener is removed again on
        // detach.
        if (tilesFontSizeCache != null) {
            tilesFontSizeCache.addListener(fontSizeListener);
        }
    }

    private void onCacheSizeChanged(int cacheSize) {
        // Same formula as getTextSize, but it uses the size delivered by the cache notification.
        int fontSize = (int) (fontScale.getScale(getFontSize()) * cacheSize);
        onTextSizeChanged(fontSize);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tilesFontSizeCache != null) {
            tilesFontSizeCache.removeListener(fontSizeListener);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States that did not come from onSaveInstanceState go to the default handling, and the
        // index is left unchanged.
        if (!(state instanceof TileSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        TileSavedState ss = (TileSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.index = ss.index;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child restores itself from the nested container that onSaveInstanceState
            // filled.
            getChildAt(i).restoreHierarchyState(ss.childStates);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TileSavedState ss = new TileSavedState(superState);
        ss.index = this.index;
        // A fresh container on each save keeps the children's states separate from every other
        // tile's.
        ss.childStates = new SparseArray<>();

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).saveHierarchyState(ss.childStates);
        }

        return ss;
    }

    protected void onAlignmentChanged(com.zenbefen.android.model.enums.TextAlignment alignment) {
    }

    public void setAlignment(com.zenbefen.android.model.enums.TextAlignment alignment) {
        // Compared by reference; the hook runs only when the alignment actually changes.
        if (this.alignment != alignment) {
            this.alignment = alignment;

            onAlignmentChanged(alignment);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recoloring the gradient keeps its corner radius; the superclass would swap in a plain
        // ColorDrawable and lose the rounding.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setColor(color);
        } else {
            super.setBackgroundColor(color);
        }
    }

    public void setFontSize(FontSize fontSize) {
        // A null size is ignored and the previous size stays.
        if (fontSize == null) return;

        this.fontSize = fontSize;
        onTextSizeChanged(getTextSize());
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnTemplate(boolean onTemplate) {
        // A tile shown on a template is not interactive, and subclasses use this to disable
        // toggling.
        this.interactive = !onTemplate;
    }

    protected void onTextSizeChanged(int textSize) {

    }

    void setTilesFontSizeCache(TilesFontSizeCache tilesFontSizeCache) {
        this.tilesFontSizeCache = tilesFontSizeCache;
        // Pushes the size to the subclass at once; the change listener itself is registered only
        // on attach.
        onTextSizeChanged(getTextSize());
    }

    /**
     * Parcel layout is the superclass state, then the index as an int, then the child state array;
     * the reading constructor follows the same order.
     */
    static class TileSavedState extends View.BaseSavedState {
        @SuppressWarnings("UnusedDeclaration")
        public static final Parcelable.ClassLoaderCreator<TileSavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<TileSavedState>() {
                    @Override
                    public TileSavedState createFromParcel(Parcel source) {
                        // Uses this class's loader so the children's Parcelable classes can be
                        // resolved.
                        return createFromParcel(source, BaseTileLayout.class.getClassLoader());
                    }

                    @Override
                    public TileSavedState createFromParcel(Parcel source, ClassLoader loader) {
                        return new TileSavedState(source, loader);
                    }

                    @Override
                    public TileSavedState[] newArray(int size) {
                        return new TileSavedState[size];
                    }
                };

        private int index;
        SparseArray<Parcelable> childStates;

        TileSavedState(Parcelable superState) {
            super(superState);
        }

        private TileSavedState(Parcel in, ClassLoader classLoader) {
            super(in);
            this.index = in.readInt();
            this.childStates = in.readSparseArray(classLoader);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(index);
            dest.writeSparseArray(childStates);
        }
    }

}
