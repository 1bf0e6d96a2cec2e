/*
 * Shows a level as a percentage on a tile. applyLevel turns a value and its maximum into 0 to 100,
 * either animated through animateToLevel or applied at once, and onLevelChanged stores it in
 * shownLevel. dispatchDraw paints a translucent rectangle from the left edge to that share of the
 * width beneath the children, and a bottom label shows the percentage, optionally after a value
 * name. Subclasses choose the icon view through createIconView, while glyphs from setIconDrawable
 * go on the name text view as its start drawable.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.ThemeUtils;
import cc.zenbefen.widget.themed.ShapeImageView;
import cc.zenbefen.widget.themed.ShapedImageView;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.utils.icons.IconFontDrawable;

/**
 * Dimmer tile: the tile fills from the left up to the level of its first data stream (0 to 100 %),
 * shows the level as text and toggles between off and full on tap.
 */
public class DimmerTileLayout extends AnimatedSelectableTile {

    private final Paint levelPaint = new Paint();
    private TextView valueLabel;
    private TextView titleLabel;
    private ShapedImageView iconView;
    private String valueName;
    private boolean showValueName;
    /**
     * Percentage from 0 to 100 last delivered to onLevelChanged; both the drawn fill and the label
     * read it.
     */
    private int shownLevel;

    public DimmerTileLayout(Context context) {
        super(context);
    }

    public DimmerTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Default fill colour, a translucent white, until setLevelColor replaces it.
        levelPaint.setColor(0x55FFFFFF);
        valueLabel = new TextView(getContext());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(valueLabel, params);
        titleLabel = new TextView(getContext());
        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(titleLabel, titleParams);
        // createIconView runs here rather than in the constructor, so a subclass override decides
        // the view type before it is added centred.
        iconView = createIconView();
        addView(iconView, TileIcons.centered());
    }

    /** The level reads in the theme's tile value style, as a page tile's value does. */
    @Override
    protected void onThemeApplied(AppTheme appTheme, WelteRaStyle style) {
        super.onThemeApplied(appTheme, style);
        ThemeUtils.applyTextStyle(valueLabel, appTheme, appTheme.getTextStyle(style.getTileValueTextStyle()));
    }

    protected ShapedImageView createIconView() {
        return new ShapeImageView(getContext());
    }

    public ShapedImageView getIconView() {
        return iconView;
    }

    public TextView getValueTextView() {
        return valueLabel;
    }

    public TextView getTitleTextView() {
        return titleLabel;
    }

    public void setColors(int backgroundColor, int levelColor) {
        setBackgroundColor(backgroundColor);
        setLevelColor(levelColor);
    }

    public void setValueLabel(String valueName, boolean show) {
        this.valueName = valueName;
        this.showValueName = show;
        updateValueText();
    }

    public void setTileIcon(TileTemplate template, String iconName) {
        // Without an explicit name the template's icon is used; the glyph takes the name label's
        // current text colour.
        setIconDrawable(iconName == null ? template.getIconName() : iconName, getNameTextView().getCurrentTextColor());
    }

    protected void setIconDrawable(String iconName, int color) {
        // An empty or null name sets no start drawable, which clears a glyph set earlier.
        getNameTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(TextUtils.isEmpty(iconName) ? null
                : IconFontDrawable.builder(getContext()).glyph(iconName).color(color).defaultSize().build(), null, null, null);
    }

    protected void setLevelColor(int color) {
        levelPaint.setColor(color);
        invalidate();
    }

    public void bindTile(Tile tile, TileTemplate template, boolean animate) {
        DataStream dataStream = tile.getFirstDataStream();
        if (dataStream == null) {
            // A tile without a data stream shows 0 %, with no animation.
            applyLevel(0, 0, false);
        } else {
            updateFromDataStream(dataStream, animate);
        }
    }

    public void bindTemplate(TileTemplate template) {
        // One out of one gives 100 %, so a template preview shows a full tile.
        applyLevel(1, 1, false);
    }

    @Override
    protected void applyLevel(float level, float levelMax, boolean animate) {
        // A non-positive maximum gives 0; otherwise the ratio is clamped to 0..1 and rounded, e.g.
        // level 3 of 8 gives 0.375, so 38 %, and 12 of 10 gives 100 %.
        int percent = levelMax <= 0 ? 0 : Math.round(Math.max(0f, Math.min(1f, level / levelMax)) * 100);
        if (animate) {
            animateToLevel(percent);
        } else {
            // Without animation the level is set and onLevelChanged is called directly, so the
            // label and fill update at once.
            setLevelCurrent(percent);
            onLevelChanged(percent);
        }
    }

    @Override
    protected void onLevelChanged(int level) {
        super.onLevelChanged(level);
        shownLevel = level;
        updateValueText();
        invalidate();
    }

    private void updateValueText() {
        // The label exists only after inflation; a name set earlier shows with the next level
        // change.
        if (valueLabel == null) {
            return;
        }
        String prefix = showValueName && !TextUtils.isEmpty(valueName) ? valueName + " " : "";
        // For example, name Brightness with show on and level 38 reads Brightness 38%; with show
        // off it reads 38%.
        valueLabel.setText(prefix + shownLevel + "%");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the children stay on top; at 300 px width and 38 %
        // the fill ends at 114 px.
        canvas.drawRect(0, 0, getWidth() * shownLevel / 100f, getHeight(), levelPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean isTouchInside(MotionEvent event) {
        // Inside means within the view's own bounds, with the right and bottom edges excluded.
        return event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight();
    }
}
