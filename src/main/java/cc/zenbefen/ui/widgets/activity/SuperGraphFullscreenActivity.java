package cc.zenbefen.ui.widgets.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

/**
 * Shows an enhanced graph widget fullscreen in landscape, drawn by the dashboard's renderer.
 */
public class SuperGraphFullscreenActivity extends RendererWidgetActivity<SuperGraph> {

    public SuperGraphFullscreenActivity() {
        super(WidgetType.ENHANCED_GRAPH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The app bar lies over the screen's container: the graph's periods stand below it.
        appBarLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                container.setPadding(0, bottom, 0, 0));
    }
}
