package cc.zenbefen.dashboard;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;

import com.zenbefen.android.model.enums.WidgetType;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Turns horizontal flings over the dashboard into layout.onSwipe calls. Touches on the header, or
 * on widgets whose types use horizontal drags, do not swipe.
 */
class DashboardGestureHandler {

    private final AbstractWidgetsDashboardLayout layout;

    private final GestureDetectorCompat gestureDetector;

    private static final WidgetType[] swipeExcludedTypes = new WidgetType[]{
            WidgetType.ENHANCED_GRAPH,
            WidgetType.MAP,
            WidgetType.GRADIENT_RAMP,
            WidgetType.SLIDER,
            WidgetType.STEP_SLIDER,
            WidgetType.RGB,
            WidgetType.RGB_LIGHT_CONTROL,
            WidgetType.TWO_AXIS_JOYSTICK,
            WidgetType.VIDEO,
            WidgetType.SWITCH
    };

    DashboardGestureHandler(AbstractWidgetsDashboardLayout layout) {
        this.layout = layout;
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            private boolean flingAllowed;
            private long lastFlingTime = 0;

            @Override
            public boolean onDown(MotionEvent e) {
                float touchY = e.getY();

                // Gestures that start inside the header never swipe.
                if (layout.headerView != null && touchY < layout.headerView.getBottom()) {
                    flingAllowed = false;
                    return false;
                }

                // If widget touch is disabled, a gesture starting anywhere below the header may
                // swipe.
                if (layout.isWidgetTouchEnabled()) {
                    View childView = findChildAt(e.getX(), touchY);
                    if (childView == null) {
                        flingAllowed = true;
                    } else {
                        ViewWidgetInfo widgetInfo = layout.viewWidgetInfos.get(childView.getId());
                        if (widgetInfo == null) {
                            flingAllowed = true;
                        } else {
                            flingAllowed = !ArrayUtils.contains(swipeExcludedTypes, widgetInfo.widgetType);
                        }
                    }
                } else {
                    flingAllowed = true;
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolls are not consumed, so normal scrolling is left untouched.
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!flingAllowed) {
                    return false;
                }
                // Flings that are mostly vertical are left to scrolling.
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    return false;
                }

                // A fling needs more than 300 px/s horizontally. After a swipe, further swipes are
                // ignored for 500 ms. A negative velocityX means a leftward fling.
                if (Math.abs(velocityX) > 300 && System.currentTimeMillis() > lastFlingTime) {
                    layout.onSwipe(velocityX < 0);
                    lastFlingTime = System.currentTimeMillis() + 500;
                }

                return true;
            }
        };

        gestureDetector = new GestureDetectorCompat(layout.getContext(), gestureListener);
    }

    private View findChildAt(float x, float y) {
        ViewGroup childContainer = layout.mainContainer.widgetsLayout;
        int childCount = childContainer.getChildCount();

        // Moves y into widgetsLayout content coordinates. The inequalities below are strict, so a
        // point exactly on a widget's edge matches nothing.
        y += layout.mainContainer.scrollView.getScrollY() + layout.mainContainer.getTop();

        View view;
        float left;
        float top;
        for (int i = 0; i < childCount; i++) {
            view = childContainer.getChildAt(i);
            top = view.getY();
            left = view.getX();

            if (x > left && x < left + view.getWidth() && y > top && y < top + view.getHeight()) {
                return view;
            }
        }

        return null;
    }

    void onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

}
