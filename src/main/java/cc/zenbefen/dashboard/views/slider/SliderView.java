/*
 * Plain slider that draws with the theme's slider style; all touch, layout and value handling
 * comes from SliderBase.
 */
package cc.zenbefen.dashboard.views.slider;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.AbstractSliderStyle;

public class SliderView extends SliderBase {

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AbstractSliderStyle getSliderStyle(AppTheme appTheme) {
        return appTheme.widget.slider;
    }

}
