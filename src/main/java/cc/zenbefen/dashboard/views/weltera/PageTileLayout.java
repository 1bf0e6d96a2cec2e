/*
 * A labeled tile showing a title and one large value, filled either from a PageTileTemplate alone
 * or from a Tile's first data stream. The value text size comes from the base class, and the title
 * is kept at a third of it with a 12 dp floor. Both views follow the tile's alignment and take the
 * template's text color. The title and value views are found in onFinishInflate, so the bindings
 * and callbacks here need inflation to have finished.
 */
package cc.zenbefen.dashboard.views.weltera;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;
import cc.zenbefen.widget.themed.ThemedTextView;
import app.util.DimenUtils;
import app.util.TextFormats;
import app.valuetext.ValueTextFormatter;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.PageTileTemplate;

import java.text.DecimalFormat;

import cc.zenbefen.dashboard.DashboardIds;

public class PageTileLayout extends LabeledTileBase {

    private TextView titleView;
    private TextView valueView;

    public PageTileLayout(Context context) {
        super(context);
    }

    public PageTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onTileClick(View view) {
        // A click anywhere on the tile is passed to the base class with false.
        dispatchTileClick(false);
    }

    public TextView getValueTextView() {
        return valueView;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        setOnClickListener(this::onTileClick);
    }

    @Override
    protected void onAlignmentChanged(com.zenbefen.android.model.enums.TextAlignment alignment) {
        super.onAlignmentChanged(alignment);

        int gravity = alignment.getGravity();
        titleView.setGravity(gravity);
        valueView.setGravity(gravity);
    }

    @Override
    protected void onTextSizeChanged(int textSize) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The title gets a third of the value size but never less than 12 dp. For example, with a
        // 30 px value on a 2x screen, 12 dp is 24 px, which beats 10 px, so the title is 24 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Math.max(DimenUtils.dpToPx(12F, getContext()), textSize / 3F));
    }

    @Override
    protected void onThemeApplied(AppTheme appTheme, WelteRaStyle style) {
        super.onThemeApplied(appTheme, style);

        ThemeUtils.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTileTitleTextStyle()));
        ThemeUtils.applyTextStyle(valueView, appTheme, appTheme.getTextStyle(style.getTileValueTextStyle()));

        // The sizes are set after the styles, so these computed sizes, not any size a style
        // carries, are what remain.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Math.max(DimenUtils.dpToPx(12F, getContext()), getTextSize() / 3F));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(DashboardIds.title);
        valueView = findViewById(DashboardIds.value);
    }

    public void setTitleText(String title, boolean isTemplate) {
        titleView.setText(title);
        // The title is visible only when it is non-empty and isTemplate is true; with isTemplate
        // false it is hidden whatever the text.
        if (!TextUtils.isEmpty(title) && isTemplate) {
            if (titleView.getVisibility() != VISIBLE) {
                titleView.setVisibility(VISIBLE);
            }
        } else {
            if (titleView.getVisibility() == VISIBLE) {
                titleView.setVisibility(GONE);
            }
        }
    }

    protected void bindTileValue(Tile tile, PageTileTemplate template) {
        // When disabled while offline, the value reads "--" as with no stream, and neither color is
        // changed.
        if (isDisabledWhenOffline()) {
            valueView.setText("--");
            return;
        }

        // The color is read here but applied only when a stream exists.
        int color = template.getTextColor();

        DataStream dataStream = tile.getFirstDataStream();
        if (dataStream == null) {
            valueView.setText("--");
            return;
        }

        titleView.setTextColor(color);
        valueView.setText(ValueTextFormatter
                .formatValueWithHint(dataStream, dataStream.getValue(), template.getValueSuffix()));
        valueView.setTextColor(color);
    }

    protected void bindTemplateValue(PageTileTemplate template) {
        // When the tile is disabled while offline, this path leaves the value text and both colors
        // as they were rather than writing "--".
        if (isDisabledWhenOffline()) {
            return;
        }

        int color = template.getTextColor();

        DecimalFormat format = TextFormats.newDecimalFormat();

        // Only the first template stream sets the digits: its maximum fraction digits, or 0 when
        // that stream is null.
        ValueDataStream dataStream = template.getDataStreams()[0];
        if (dataStream == null) {
            TextFormats.applyDigits(format, 0);
        } else {
            TextFormats.applyDigits(format, dataStream.getDecimalFormat().getMaximumFractionDigits());
        }

        titleView.setTextColor(color);
        // Pi is formatted with those digits, then passed through formatValueWithHint along with
        // the template's suffix.
        valueView.setText(ValueTextFormatter
                .formatValueWithHint(dataStream, format.format((float) Math.PI), template.getValueSuffix()));
        valueView.setTextColor(color);
    }

}
