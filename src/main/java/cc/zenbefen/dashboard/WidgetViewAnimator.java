/*
 * Static factories for the edit-mode animations of a dashboard, each returned inside an
 * AnimatorWrapper for the caller to start. Most scale or move the edit controller's shared drag
 * view, whose translation is computed from grid cells via getColumnLeft and getRowTop, plus the
 * header height, minus the current scroll offset, so it lines up with the widget's place in the
 * scrolled grid. Some also animate the scroll view's scrollY so the target row becomes visible.
 * Listeners passed in are added to the outermost set, and durations use the platform short
 * animation time.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import app.util.ViewAnimations;

class WidgetViewAnimator {

    /**
     * Swaps the hidden grid view for the drag view bound to the same widget, starting at 1.1
     * scale, then animates it to scale 1 and alpha 1, first scrolling if the widget lies outside
     * the visible area.
     */
    static AnimatorWrapper animateWidgetLift(EditableWidgetsDashboardLayout dashboardLayout,
                                             final View view, final Widget widget, Animator.AnimatorListener listener) {
        WidgetFrameLayout dragView = dashboardLayout.editController.dragView;
        dragView.bindWidget(dashboardLayout, widget);
        dragView.setScaleX(1.1f);
        dragView.setScaleY(1.1f);
        ScrollView scrollView = dashboardLayout.getScrollView();

        // positioning widget view on top of a dragged view
        dragView.setTranslationX(view.getLeft());
        // Grid top minus scroll offset plus header height puts the drag view exactly over the grid
        // view it replaces.
        dragView.setTranslationY(view.getTop() - scrollView.getScrollY() + dashboardLayout.headerView.getHeight());
        dragView.setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);

        Animator scrollAnimator = null;
        WidgetGridLayout widgetsLayout = dashboardLayout.getWidgetsLayout();
        int widgetHeight = widget.getHeight();
        int widgetY = widget.getY();
        // Both values are in content coordinates including the header; visibleTop moves down by
        // the tab bar's height when tabs are shown, because the tabs cover the top of the
        // viewport.
        int tapY = widgetsLayout.getRowTop(widgetY) + dashboardLayout.headerView.getHeight();
        int visibleTop = scrollView.getScrollY();
        if (dashboardLayout.hasTabs()) {
            visibleTop += dashboardLayout.tabsView.getHeight();
        }
        // Scrolls so one row above the widget is at the top; for widgetY 5 the target is rowTop(4)
        // plus header minus full top padding, and a widget in row 0 or 1 scrolls to 0. The drag
        // view is then placed where the widget will appear once that scroll has finished.
        if (tapY < visibleTop) {
            // widget is above the visible area, scrolling up to it
            int row = Math.max(0, widgetY - 1);
            int bottom = widget.getY();
            int to;
            if (widget.getY() > 1) {
                to = widgetsLayout.getRowTop(row)
                        + dashboardLayout.headerView.getHeight() - widgetsLayout.getFullPaddingTop();
            } else {
                to = 0;
            }
            scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", to);
            dragView.setTranslationY(widgetsLayout.getRowTop(bottom) + dashboardLayout.headerView.getHeight() - to);
        } else {
            // trying to find a proper window in which view will be visible
            int bottom = widgetY + widgetHeight;
            int h = widgetsLayout.getRowTop(bottom) + dashboardLayout.headerView.getHeight();
            if (h > visibleTop + scrollView.getMeasuredHeight()) {
                // For widgetY 6, height 3 and 5 visible rows, bottom is 9 and rowIndex is 4; a
                // rowIndex of 0 or 1 scrolls to the top instead.
                int rowIndex = Math.max(0, bottom - widgetsLayout.getVisibleRows());
                int to = rowIndex > 1 ? widgetsLayout.getRowTop(rowIndex)
                        + dashboardLayout.headerView.getHeight() - widgetsLayout.getFullPaddingTop() : 0;
                scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", to);
                bottom = widgetY - rowIndex;
                dragView.setTranslationY(widgetsLayout.getRowTop(widgetY) + dashboardLayout.headerView.getHeight() - to);
            }
        }

        AnimatorSet inflationSet = new AnimatorSet();
        inflationSet.play(ObjectAnimator.ofFloat(dragView, "scaleX", 1f)).
                with(ObjectAnimator.ofFloat(dragView, "scaleY", 1f)).
                with(ObjectAnimator.ofFloat(dragView, "alpha", 1f));

        AnimatorSet animatorSet = new AnimatorSet();
        Resources resources = view.getResources();
        inflationSet.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
        inflationSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // When a scroll is needed it runs first and the scale-in follows it; otherwise only the
        // scale-in plays.
        if (scrollAnimator == null) {
            animatorSet.play(inflationSet);
        } else {
            scrollAnimator.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
            animatorSet.playSequentially(scrollAnimator, inflationSet);
        }

        animatorSet.addListener(listener);
        return new AnimatorWrapper(animatorSet);
    }

    /**
     * left and top arrive as grid column and row and are turned into pixels here; the drag view
     * returns to scale 1 while moving to that cell.
     */
    static AnimatorWrapper animateWidgetMove(EditableWidgetsDashboardLayout dashboardLayout,
                                             final View view, int left, int top, Animator.AnimatorListener listener) {
        WidgetGridLayout widgetsLayout = dashboardLayout.getWidgetsLayout();
        WidgetFrameLayout dragView = dashboardLayout.editController.dragView;
        left = widgetsLayout.getColumnLeft(left);
        top = widgetsLayout.getRowTop(top) + dashboardLayout.headerView.getHeight();

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.
                play(ObjectAnimator.ofFloat(dragView, "scaleX", 1f)).
                with(ObjectAnimator.ofFloat(dragView, "scaleY", 1f));
        ScrollView scrollView = dashboardLayout.getScrollView();
        final int height = dashboardLayout.getWidgetsLayoutHeight();
        // When the grid's height is less than the bottom of the current viewport, the scroll is
        // clamped to height minus viewport, and the target top is shifted so the drag view ends
        // where the cell will appear after that scroll. With scroll 500, viewport 800 and height
        // 1100, the scroll animates to 300 and the view ends 300px above its content top.
        if (height < scrollView.getScrollY() + scrollView.getMeasuredHeight()) {
            AnimatorSet set = new AnimatorSet();
            top += scrollView.getScrollY() - (height - scrollView.getMeasuredHeight());
            set.playTogether(
                    ObjectAnimator.ofInt(scrollView, "scrollY", height - scrollView.getMeasuredHeight()),
                    ObjectAnimator.ofFloat(dragView, "translationX", left),
                    ObjectAnimator.ofFloat(dragView, "translationY", top - dashboardLayout.getScrollView().getScrollY()));
            // The clamped scroll and the move run after the scaling; setDuration on the outer set
            // gives each of these steps the short animation time.
            builder.before(set);
        } else {
            builder.with(ObjectAnimator.ofFloat(dragView, "translationX", left)).
                    with(ObjectAnimator.ofFloat(dragView, "translationY", top - dashboardLayout.getScrollView().getScrollY()));
        }

        Resources resources = view.getResources();
        animatorSet.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.addListener(listener);
        return new AnimatorWrapper(animatorSet);
    }

    static AnimatorWrapper animateHide(EditableWidgetsDashboardLayout dashboardLayout, Animator.AnimatorListener listener) {
        WidgetFrameLayout dragView = dashboardLayout.editController.dragView;

        AnimatorSet deflationSet = new AnimatorSet();
        // Shrinks the drag view to zero about its pivot; its visibility is not changed here.
        deflationSet.play(ObjectAnimator.ofFloat(dragView, "scaleX", 0f)).
                with(ObjectAnimator.ofFloat(dragView, "scaleY", 0f));

        Resources resources = dashboardLayout.getResources();
        deflationSet.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
        deflationSet.setInterpolator(new AccelerateDecelerateInterpolator());

        deflationSet.addListener(listener);
        return new AnimatorWrapper(deflationSet);
    }

    /**
     * Drops the drag view back onto the widget's stored cell at scale 1 while fading its
     * background from opaque to transparent, using the same scroll clamp as animateWidgetMove. The
     * main container's active area is cleared at once, before the animation starts.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    static AnimatorWrapper animateWidgetPlace(EditableWidgetsDashboardLayout dashboardLayout,
                                              final View view, final Widget widget,
                                              Animator.AnimatorListener listener) {
        ((GridBackgroundLayout) dashboardLayout.mainContainer).clearActiveArea();

        EditController dragController = dashboardLayout.editController;
        WidgetGridLayout widgetsLayout = dashboardLayout.getWidgetsLayout();

        FrameLayout dragView = dragController.dragView;

        int left = widget.getX();
        int top = widget.getY();
        left = widgetsLayout.getColumnLeft(left);
        top = widgetsLayout.getRowTop(top) + dashboardLayout.headerView.getHeight();

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofFloat(dragView, "scaleX", 1f)).
                with(ObjectAnimator.ofFloat(dragView, "scaleY", 1f));
        Drawable dragBackground = dragView.getBackground();
        if (dragBackground != null) {
            // Animates the drawable's own alpha, so the drag view's background stays transparent
            // after the animation ends.
            builder.with(ObjectAnimator.ofPropertyValuesHolder(dragBackground,
                    PropertyValuesHolder.ofInt("alpha", 0xFF, 0x00)));
        }
        ScrollView scrollView = dashboardLayout.getScrollView();
        final int height = dashboardLayout.getWidgetsLayoutHeight();
        if (height < scrollView.getScrollY() + scrollView.getMeasuredHeight()) {
            AnimatorSet set = new AnimatorSet();
            top += scrollView.getScrollY() - (height - scrollView.getMeasuredHeight());
            set.playTogether(
                    ObjectAnimator.ofInt(scrollView, "scrollY", height - scrollView.getMeasuredHeight()),
                    ObjectAnimator.ofFloat(dragView, "translationX", left),
                    ObjectAnimator.ofFloat(dragView, "translationY", top - dashboardLayout.getScrollView().getScrollY()));
            builder.before(set);
        } else {
            builder.with(ObjectAnimator.
                    ofFloat(dragView, "translationX", left)).
                    with(ObjectAnimator.ofFloat(dragView, "translationY", top - dashboardLayout.getScrollView().getScrollY()));
        }

        Resources resources = view.getResources();
        animatorSet.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.addListener(listener);
        return new AnimatorWrapper(animatorSet);
    }

    static AnimatorWrapper animateWidgetSelect(EditableWidgetsDashboardLayout dashboardLayout, View v, Widget widget, Animator.AnimatorListener listener) {
        WidgetFrameLayout dragView = dashboardLayout.editController.dragView;
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder animatorBuilder = animatorSet.
                play(ObjectAnimator.ofFloat(dragView, "scaleX", 1.1f)).
                with(ObjectAnimator.ofFloat(dragView, "scaleY", 1.1f));

        // For a tabs widget, after the scale-up, the grid also scrolls back to the top.
        if (widget.getType() == WidgetType.TABS) {
            ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(dashboardLayout.getScrollView(), "scrollY", 0);
            animatorBuilder.before(scrollAnimator);
        }

        animatorSet.addListener(listener);
        animatorSet.setDuration(v.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return new AnimatorWrapper(animatorSet);
    }

    /**
     * Animates the drag view's x and y to the widget's cell and its size to cell count times grid
     * step; a width of 3 with a step of 120 gives 360px. No listener is attached here.
     */
    static AnimatorWrapper animateWidgetResize(EditableWidgetsDashboardLayout dashboardLayout, Widget widget) {
        WidgetGridLayout widgetsLayout = dashboardLayout.getWidgetsLayout();

        FrameLayout dragView = dashboardLayout.editController.getDragView();

        int left = widget.getX();
        int top = widget.getY();
        left = widgetsLayout.getColumnLeft(left);
        top = widgetsLayout.getRowTop(top) + dashboardLayout.headerView.getHeight();

        int w = widget.getWidth() * widgetsLayout.getWidthStep();
        int h = widget.getHeight() * widgetsLayout.getHeightStep();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(dragView, "x", left),
                ObjectAnimator.ofFloat(dragView, "y", top - dashboardLayout.getScrollView().getScrollY()),
                ViewAnimations.animateHeight(dragView, dragView.getHeight(), h),
                ViewAnimations.animateWidth(dragView, dragView.getWidth(), w)
        );
        animatorSet.setDuration(dashboardLayout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return new AnimatorWrapper(animatorSet);
    }

    static AnimatorWrapper animateViewSlide(View layout,
                                            final GridContainerLayout hideView, final GridContainerLayout showView,
                                            Animator.AnimatorListener listener) {
        int width = layout.getWidth();
        // A target row lower than the current one slides in from the left: with hideView at row 2
        // and showView at row 1, the new container starts at -width and the old one leaves to
        // +width.
        boolean directionRight = showView.gridRow < hideView.gridRow;
        showView.setTranslationX(directionRight ? -width : width);
        // showView is placed off screen and made visible before the animation starts; hideView's
        // visibility is left unchanged.
        showView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(hideView, "translationX", directionRight ? width : -width),
                ObjectAnimator.ofFloat(showView, "translationX", 0)
        );
        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.setStartDelay(20);
        animatorSet.addListener(listener);
        return new AnimatorWrapper(animatorSet);
    }
}
