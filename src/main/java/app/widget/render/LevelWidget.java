/*
 * Shows a bar that fills by the widget's level. `bindData` caches the level view, caps its
 * animation at the platform's medium animation time, and sets orientation through an overridable
 * hook. `releaseView` drops the view again. Each update hides or refreshes the label by comparing
 * the widget's height with the grid's default level height. It then sets color, axis flip, maximum
 * and progress from the resolved data stream and the widget's value.
 */
package app.widget.render;

import android.content.Context;
import android.view.View;

import cc.zenbefen.dashboard.views.level.LevelView;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;

import app.valuetext.DataStreamLevels;
import app.valuetext.GridLayoutFactory;
import app.valuetext.WidgetSizeSpec;
import app.dashboard.widgets.BaseWidget;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.AbstractLevelDisplay;

public class LevelWidget extends BaseWidget {

    private LevelView levelView;

    public LevelWidget() {
        this(LayoutIds.levelWidget);
    }

    /**
     * This package-private constructor lets subclasses in this package supply a different layout,
     * while the public one uses the level layout.
     */
    LevelWidget(int layoutId) {
        super(layoutId, false);
    }

    @Override
    protected void applyViewTheme(Context context, View widgetContainer, final AppTheme theme, Widget widget) {
        levelView.applyTheme(theme);
    }

    @Override
    public void bindData(Context context, View widgetContainer, final Widget widget) {
        levelView = widgetContainer.findViewById(DashboardIds.level);
        // `config_mediumAnimTime` is a platform integer resource in milliseconds.
        int durationMillis = widgetContainer.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        levelView.setMaxAnimationDuration(durationMillis);
        setVerticalOrientation(levelView);
    }

    @Override
    protected void releaseView(View widgetContainer) {
        this.levelView = null;
    }

    @Override
    public void updateView(View widgetContainer, Widget w) {
        super.updateView(widgetContainer, w);
        AbstractLevelDisplay widget = (AbstractLevelDisplay) w;

        ValueDataStream dataStream = resolveOnePinStream(widget);
        String value = widget.getValue();

        // The `LEVEL_DISPLAY` spec is used for every instance, including those built with another
        // layout id.
        WidgetSizeSpec sizeSpec = GridLayoutFactory.INSTANCE.factoryFor(getGridMode()).specFor(WidgetType.LEVEL_DISPLAY);

        if (widget.getHeight() < sizeSpec.defaultSize().getHeight()) {
            hideLabel(widgetContainer);
        } else {
            updateLabel(widget);
        }

        levelView.setColor(widget.getColor());
        levelView.setFlipped(widget.isAxisFlipOn());
        levelView.setMax(DataStreamLevels.maxLevel(dataStream));
        // The progress is the stream level of the current value, scaled against the maximum set
        // just above.
        levelView.setProgress(DataStreamLevels.currentLevel(dataStream, value));
    }

    /**
     * This hook is called from `bindData` on every bind. This version passes 1 to
     * `setOrientation`, and a subclass can override it to choose another orientation.
     */
    protected void setVerticalOrientation(LevelView levelView) {
        levelView.setOrientation(1);
    }
}
