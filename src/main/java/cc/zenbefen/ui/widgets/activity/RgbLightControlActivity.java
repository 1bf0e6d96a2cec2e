package cc.zenbefen.ui.widgets.activity;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.controllers.RgbLightControl;

/**
 * Controls an RGB light widget on its own screen, drawn by the dashboard's renderer.
 */
public class RgbLightControlActivity extends RendererWidgetActivity<RgbLightControl> {

    public RgbLightControlActivity() {
        super(WidgetType.RGB_LIGHT_CONTROL);
    }
}
