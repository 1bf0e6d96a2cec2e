package cc.zenbefen.dashboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dashboard with a play mode: in play mode its content is live and can be acted on, otherwise it
 * shows templates. Subclasses follow the mode in onEnabledChanged.
 */
public abstract class AbstractStateDashboardLayout extends AbstractDashboardLayout {

    private boolean playMode;

    public AbstractStateDashboardLayout(Context context) {
        super(context);
    }

    public AbstractStateDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayMode(boolean playMode) {
        if (this.playMode == playMode) {
            return;
        }
        this.playMode = playMode;
        onEnabledChanged(playMode);
    }

    @Override
    public boolean isDraggable() {
        return playMode;
    }

    protected void onEnabledChanged(boolean enabled) {
    }
}
