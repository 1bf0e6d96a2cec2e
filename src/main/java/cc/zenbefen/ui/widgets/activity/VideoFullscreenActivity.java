/*
 * Full-screen landscape player for a video widget. initContainer builds the video renderer through
 * WidgetViewFactory, adding the custom factory when one exists, and sets up an orientation
 * monitor. bindWidget gives the renderer its dashboard context and adds the rendered view to the
 * container. Lifecycle callbacks forward to the renderer when it implements LifecycleListener,
 * attach or detach the action listener and enable or disable the monitor. Matching property
 * responses refresh the view. The screen closes on the close button or after a return to portrait.
 */
package cc.zenbefen.ui.widgets.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.dashboard.widgets.LifecycleListener;
import app.dashboard.widgets.WidgetUtils;
import app.dashboard.widgets.WidgetViewFactory;
import app.dashboard.widgets.WidgetViewFactory.CustomWidgetFactory;
import app.ui.WidgetEditActivity;
import app.util.OrientationConstants;
import app.util.OrientationConstants.Orientation;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.OffsetImageButton;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.displays.Video;

import widgetintent.LayoutIds;
import widgetintent.ViewIds;

public class VideoFullscreenActivity extends WidgetEditActivity<Video> {

    private BaseWidget renderer;
    private View rendererView;

    private Handler handler;
    private OrientationConstants orientationMonitor;
    private Orientation orientation;

    public VideoFullscreenActivity() {
        super(LayoutIds.videoFullscreenLayout);
    }

    @Override
    protected void initContainer() {
        super.initContainer();

        CustomWidgetFactory customWidgetFactory = getAppSettings().createAnalyticsConfig();
        WidgetViewFactory factory = new WidgetViewFactory();
        // The custom factory may be null, in which case only the default factory is used.
        if (customWidgetFactory != null) {
            factory.addFactory(customWidgetFactory);
        }
        renderer = factory.createWidget(this, WidgetType.VIDEO);
        renderer.setEnabled(true);

        findViewById(ViewIds.closeButton).setOnClickListener(this::onCloseClicked);

        orientationMonitor = new OrientationConstants(this, SensorManager.SENSOR_DELAY_NORMAL);
        orientationMonitor.setListener(this::onOrientationChanged);
    }

    @Override
    protected void onThemeApplied(@NonNull AppTheme appTheme) {
        super.onThemeApplied(appTheme);

        OffsetImageButton button = findViewById(ViewIds.closeButton);
        // Tints the close button with the theme's light colour. SRC_ATOP keeps the icon's shape.
        button.setColorFilter(getAppTheme().getLightColor(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void bindWidget(@NonNull Video widget) {
        super.bindWidget(widget);

        // Context is set before obtainView so the view is built with these values.
        renderer.setPinIndex(templateId);
        renderer.setDashBoardType(dashboardType);
        renderer.setPageType(pageType);
        renderer.setVisualState(pageId);
        renderer.setStreamIndex(targetId);

        rendererView = renderer.obtainView(this, widget, null);
        // When there is no container, the view is created but not attached.
        if (container != null) {
            container.addView(rendererView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The overlay button inside the rendered view, if it has one, is hidden on this screen.
        OffsetImageButton overlayButton = rendererView.findViewById(ViewIds.overlayButton);
        if (overlayButton != null) {
            overlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Attached in onResumeFragments and cleared in onPause, so renderer actions reach sendOrQueue
     * only while resumed. Widget actions are ignored.
     */
    private final ActionListener actionListener = new ActionListener() {
        @Override
        public void sendAction(ServerAction action) {
            sendOrQueue(action);
        }

        @Override
        public void requestPermission(int id, String... parts) {
            WidgetUtils.sendAction(this, id, parts);
        }

        @Override
        public void onWidgetAction(int id, Object value) {
        }
    };

    private void onCloseClicked(View view) {
        finish();
    }

    // Closes the screen shortly after the device is turned from landscape back to portrait
    private void onOrientationChanged(@NonNull Orientation newOrientation) {
        // Repeated readings return early, so no duplicate finish is posted. The first reading is
        // only recorded. Example: LANDSCAPE then PORTRAIT posts finish after 600 ms, and a move
        // away from PORTRAIT within that time cancels it through removeCallbacks.
        if (orientation == newOrientation) {
            return;
        }

        if (orientation != null) {
            if (orientation == Orientation.LANDSCAPE) {
                if (newOrientation == Orientation.PORTRAIT) {
                    handler.postDelayed(finishAction, 600);
                }
            } else {
                handler.removeCallbacks(finishAction);
            }
        }

        this.orientation = newOrientation;
    }

    /**
     * A single instance, so removeCallbacks matches the same Runnable that postDelayed queued.
     */
    private final Runnable finishAction = this::finish;

    @Override
    protected void applyInsetsPadding(View container, WindowInsets windowInsets) {
        super.applyInsetsPadding(container, windowInsets);
        // Pads the container by the system window insets on every side, so content stays clear of
        // the system bars in edge-to-edge mode.
        container.setPadding(
                windowInsets.getSystemWindowInsetLeft(),
                windowInsets.getSystemWindowInsetTop(),
                windowInsets.getSystemWindowInsetRight(),
                windowInsets.getSystemWindowInsetBottom()
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so it exists before any orientation callback can use it.
        // The no-argument Handler binds to the current thread's looper.
        handler = new Handler();

        super.onCreate(savedInstanceState);

        // Locks the screen to landscape, which is the starting state the rotation check expects.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // RESULT_OK with the widget ID is set up front, so every later finish, whether by close
        // button, rotation or back, returns it.
        Intent intent = new Intent();
        intent.putExtra("widgetId", widgetId);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the rendered view and detaches the orientation listener, so no rotation
        // callback reaches a destroyed activity.
        renderer.recycle(rendererView);
        orientationMonitor.setListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (renderer instanceof LifecycleListener) {
            ((LifecycleListener) renderer).onPause();
        }

        renderer.setActionListener(rendererView, null);
        // Stops orientation readings while paused. onResumeFragments enables them again.
        orientationMonitor.disable();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (renderer instanceof LifecycleListener) {
            ((LifecycleListener) renderer).onResume();
        }

        renderer.setActionListener(rendererView, actionListener);
        orientationMonitor.enable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (renderer instanceof LifecycleListener) {
            ((LifecycleListener) renderer).onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (renderer instanceof LifecycleListener) {
            ((LifecycleListener) renderer).onStop();
        }
    }

    @Override
    public void onResponse(@NonNull ServerResponse response) {
        super.onResponse(response);
        if (response instanceof SetWidgetPropertyResponse) {
            int responseWidgetId = ((SetWidgetPropertyResponse) response).getWidgetId();
            // Only responses for this screen's widget refresh the rendered view.
            if (responseWidgetId == widgetId) {
                renderer.updateView(rendererView, widget);
            }
        }
    }

    @Override
    protected boolean isEdgeToEdge() {
        // Drawing edge to edge is what makes the inset padding in applyInsetsPadding necessary.
        return true;
    }
}
