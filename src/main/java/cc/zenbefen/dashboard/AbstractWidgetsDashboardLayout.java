package cc.zenbefen.dashboard;

import android.content.Context;
import android.util.AttributeSet;

public abstract class AbstractWidgetsDashboardLayout extends AbstractDashboardLayout {
    public AbstractWidgetsDashboardLayout(Context context) {
        super(context);
    }

    public AbstractWidgetsDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
