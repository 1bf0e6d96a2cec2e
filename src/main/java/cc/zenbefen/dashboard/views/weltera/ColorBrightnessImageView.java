package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.model.widget.weltera.tiles.Shape;

/**
 * Round colour and brightness icon. Type 0 (brightness) fills up to the level; any other type
 * (colour) shows the foreground in full.
 */
public class ColorBrightnessImageView extends DimmerShapeImageView {

    private int type;
    private int progressLevel;

    public ColorBrightnessImageView(Context context) {
        super(context);
        onShapeChanged(Shape.CIRCLE);
    }

    public ColorBrightnessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onShapeChanged(Shape.CIRCLE);
    }

    public void setType(int type) {
        this.type = type;
        setProgressLevel(progressLevel);
    }

    @Override
    public void setProgressLevel(int progressLevel) {
        this.progressLevel = progressLevel;
        super.setProgressLevel(type == 0 ? progressLevel : 10000);
    }
}
