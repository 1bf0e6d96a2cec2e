/*
 * A draggable dashboard layout for use at run time. When the overlay provider enables selection, a
 * gesture detector watches each touch and maps taps to widget selection, clearing the selection,
 * or selecting the tabs widget. It also shows a short text strip under the tab bar that grows and
 * shrinks through height animations and pushes both widget containers down while it is visible. A
 * local keyboard broadcast scrolls the focused widget into view. The layout can switch between
 * full width and an inset width in its parent ConstraintLayout. It works on the containers, tab
 * view and widget-info map it inherits.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.widget.Widget;
import com.google.android.material.tabs.TabLayout;

import app.widget.action.WidgetDragListener;

import app.util.ViewAnimations;
import app.util.DimenUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ActiveWidgetsDashboardLayout extends AbstractWidgetsDashboardLayout {

    /**
     * toastView is non-null from creation until the hide animation ends or clearToast runs. The
     * two animator sets are the last ones started, and the listener is created once and reused.
     */
    private ThemedTextView toastView;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private Animator.AnimatorListener toastAnimatorListener;

    /**
     * Null when selection is off. dispatchTouchEvent then skips gesture handling completely.
     */
    private GestureDetector gestureDetector;

    @Override
    public boolean isDraggable() {
        return true;
    }

    public ActiveWidgetsDashboardLayout(Context context) {
        super(context);
    }

    public ActiveWidgetsDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // With the background flag off, updateBackground uses the widget background colour instead
        // of the active one. The flag starts out true, so this call really changes it and
        // repaints.
        setWidgetBackgroundOn(false);
    }

    @Override
    public void setWidgetViewOverlayProvider(WidgetDragListener widgetOnOverlayProvider) {
        super.setWidgetViewOverlayProvider(widgetOnOverlayProvider);
        // A new detector is built on each call. A null provider or one with selection disabled
        // drops the detector.
        if (widgetOnOverlayProvider != null && widgetOnOverlayProvider.isSelectionEnabled()) {
            gestureDetector = new GestureDetector(getContext(), new GestureListener());
        } else {
            gestureDetector = null;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returns true only when the down event lands on a widget. onTouchEvent passes this
            // result back, but dispatchTouchEvent ignores it.
            View view = findChildAtEvent(motionEvent);
            return (view != null);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            handleTap(motionEvent);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // A long press is handled the same way as a tap, so it also selects or clears.
            handleTap(motionEvent);
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onContextClick(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first, but its result does not stop dispatch, so child
        // widgets still get every touch.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * x and y are in the coordinates of the widgets layout's content. Bounds come from getX and
     * getY, so translation is included. The tests are strict, so a point exactly on an edge
     * misses: a child spanning x 0 to 100 does not match x = 100. The first child in index order
     * that matches wins.
     */
    private View findChildAt(float x, float y) {
        ViewGroup layout = mainContainer.widgetsLayout;
        int count = layout.getChildCount();
        View updatedView;
        for (int i = 0; i < count; i++) {
            updatedView = layout.getChildAt(i);
            float startY = updatedView.getY();
            float startX = updatedView.getX();

            float endY = startY + updatedView.getHeight();
            float endX = startX + updatedView.getWidth();

            if (x > startX && x < endX && y > startY && y < endY) {
                return updatedView;
            }
        }
        return null;
    }

    View findChildAtEvent(MotionEvent event) {
        if (tabsView == null || event.getY() >= tabsView.getHeight()) {
            // Adds the scroll offset to move the touch point into the scrolled content. A tap at y
            // = 300 with scrollY = 500 is tested at y = 800. Touches on the tab bar return null.
            return findChildAt(event.getX(), event.getY() + mainContainer.scrollView.getScrollY());
        } else {
            return null;
        }
    }

    Widget getWidgetById(int id) {
        // The child view's id is the key. The result is null when the id has no entry in
        // viewWidgetInfos.
        ViewWidgetInfo widgetRef = viewWidgetInfos.get(id);
        return widgetRef == null ? null : getWidget(widgetRef.widgetId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered here and unregistered on detach, so the receiver is active only while the
        // view is attached.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(keyboardReceiver, new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardReceiver);

        // Cancels the animators and removes the strip, so no animation keeps working on a view
        // that has left the window.
        clearToast();
    }

    /**
     * A touch below the tab bar, or any touch when there are no tabs, selects the widget under it
     * or clears the selection. A touch on a TabLayout bar that falls between tabs selects the tabs
     * widget. Tab bars of other types ignore the tap.
     */
    void handleTap(MotionEvent event) {
        if (tabsView == null || event.getY() >= tabsView.getHeight()) {
            View view = findChildAtEvent(event);
            if (view == null) {
                if (getDashboardListener() != null) {
                    getDashboardListener().onSelectionCleared();
                }
            } else {
                Widget updatedWidget = getWidgetById(view.getId());
                if (updatedWidget != null && getDashboardListener() != null) {
                    getDashboardListener().onWidgetSelected(updatedWidget);
                }
            }
        } else if (tabsView instanceof TabLayout) {
            //check if it was a tab click or not
            TabLayout tabLayout = (TabLayout) this.tabsView;

            // Treats the TabLayout's first child as the container that holds the individual tab
            // views.
            ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
            int length = tabs.getChildCount();

            boolean inside = false;
            // Tab bounds are in the strip's scrolled coordinates, so the bar's scrollX is
            // subtracted. A tab spanning 400 to 600 with scrollX = 300 covers touch x 100 to 300.
            int hScrollViewHStart = tabLayout.getScrollX();
            for (int i = 0; i < length; i++) {
                View tabView = tabs.getChildAt(i);
                int x = (int) event.getX();
                int start = tabView.getLeft() - hScrollViewHStart;
                int end = tabView.getRight() - hScrollViewHStart;
                // Inclusive bounds here, unlike the strict test in findChildAt.
                if (x >= start &&
                        x <= end) {
                    inside = true;
                    break;
                }
            }
            //a tap outside of all tabs selects the tabs widget
            if (!inside && getDashboardListener() != null && getTabs() != null) {
                getDashboardListener().onWidgetSelected(getTabs());
            }
        }
    }

    public void setInset(boolean animate) {
        // For an inset ratio of 0.2, the width becomes 80 percent of the parent.
        setWidthPercent(1 - DimenUtils.getInsetRatio(getContext()), animate);
    }

    public void setFull(boolean animate) {
        setWidthPercent(1, animate);
    }

    private void setWidthPercent(float percent, boolean animate) {
        // The parent must be a ConstraintLayout, or this cast throws.
        ConstraintLayout parent = (ConstraintLayout) getParent();
        ConstraintSet set = new ConstraintSet();
        set.clone(parent);
        set.constrainPercentWidth(getId(), percent);
        if (animate) {
            // The transition starts before applyTo, so the width change is animated instead of
            // applied in one step.
            TransitionManager.beginDelayedTransition(parent);
        }
        set.applyTo(parent);
    }

    /**
     * A toast is created and animated in only when none exists. Otherwise the text changes, any
     * running timers stay, and after a reload the toast is put under the current tab bar (at the
     * top when there is none), in front and laid out again, so the grids start below it.
     */
    public void showToast(int resId, boolean stay) {
        if (toastView == null) {
            this.toastView = createToastView();
            this.toastView.setText(resId);

            // The hide listener is removed before cancel, because cancelling also calls
            // onAnimationEnd. That call would remove the new strip and set toastView to null.
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            if (hideAnimator != null) {
                hideAnimator.removeListener(toastAnimatorListener);
                hideAnimator.cancel();
            }
            this.showAnimator = new AnimatorSet();
            // The strip grows from 0 to 48 dp.
            this.showAnimator.play(ViewAnimations.animateHeight(toastView, 0,
                    DimenUtils.dpToPx(48, getContext())));

            int animTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            this.showAnimator.setDuration(animTime);
            this.showAnimator.start();

            if (!stay) {
                // The hide starts after the show has finished plus 2000 ms. If the medium
                // animation time is 400 ms, the strip begins to shrink 2400 ms after it starts
                // opening.
                scheduleToastHide(animTime + 2000);
            }
        } else {
            this.toastView.setText(resId);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.toastView.getLayoutParams();
            // Exactly one top anchor is set and the other is unset, so no stale constraint from
            // the earlier tab state remains.
            params.topToTop = this.tabsView == null ? ConstraintSet.PARENT_ID : ConstraintSet.UNSET;
            params.topToBottom = this.tabsView == null ? ConstraintSet.UNSET : this.tabsView.getId();
            bringChildToFront(this.toastView);
            this.toastView.requestLayout();
        }
    }

    public void hideToastNow() {
        // With no strip, this still cancels any pending hide and then returns.
        scheduleToastHide(0);
    }

    /**
     * One lazily created instance, so removeListener always finds the listener that was added.
     * Only the hide animator ends by removing the toast.
     */
    private Animator.AnimatorListener getHideToastAnimatorListener() {
        if (this.toastAnimatorListener == null) {
            this.toastAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (toastView != null) {
                        removeView(toastView);
                        toastView = null;
                    }
                }
            };
        }
        return toastAnimatorListener;
    }

    /**
     * Replaces any pending hide. The listener is removed before cancel so that the cancelled hide
     * does not remove the strip and set toastView to null, which would make the check below abort
     * the new hide. The new animation always starts from the full 48 dp.
     */
    private void scheduleToastHide(long delay) {
        if (hideAnimator != null) {
            hideAnimator.removeListener(this.toastAnimatorListener);
            hideAnimator.cancel();
        }

        if (this.toastView == null) {
            return;
        }

        int textViewHeight = DimenUtils.dpToPx(48, getContext());

        this.hideAnimator = new AnimatorSet();
        this.hideAnimator.play(ViewAnimations.animateHeight(this.toastView, textViewHeight, 0));
        // The start delay keeps the strip at full height before it shrinks.
        this.hideAnimator.setStartDelay(delay);
        this.hideAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // When the animation ends, the strip is removed and toastView is set to null, so the next
        // showToast builds a new one.
        this.hideAnimator.addListener(getHideToastAnimatorListener());
        this.hideAnimator.start();
    }

    private ThemedTextView createToastView() {
        ThemedTextView textView = new ThemedTextView(getContext());
        textView.setGravity(Gravity.CENTER);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        params.startToStart = ConstraintSet.PARENT_ID;
        params.endToEnd = ConstraintSet.PARENT_ID;
        if (this.tabsView == null) {
            params.topToTop = ConstraintSet.PARENT_ID;
        } else {
            params.topToBottom = this.tabsView.getId();
        }
        // The strip stands over the top of the grids, as the tabs do: the grids start under it.
        textView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Uses the strip's bottom edge as the extra top padding of both containers. While the
            // height animates, each new layout updates the padding with it.
            mainContainer.setExtraPaddingTop(bottom);
            secondContainer.setExtraPaddingTop(bottom);
        });
        addView(textView, params);
        return textView;
    }

    /**
     * The hide listener is removed before cancel so that cancelling does not start a second
     * removal. The padding is then set back to the strip's top, which is the height of whatever
     * sits above it.
     */
    private void clearToast() {
        if (this.showAnimator != null) {
            this.showAnimator.cancel();
            this.showAnimator = null;
        }
        if (this.hideAnimator != null) {
            this.hideAnimator.removeListener(this.toastAnimatorListener);
            this.hideAnimator.cancel();
            this.hideAnimator = null;
        }
        if (this.toastView != null) {
            // If the tab bar is 56 px tall, the strip's top is 56, so the padding goes back to 56.
            // With no tabs, it goes back to 0.
            mainContainer.setExtraPaddingTop(this.toastView.getTop());
            secondContainer.setExtraPaddingTop(this.toastView.getTop());
            removeView(this.toastView);
            this.toastView = null;
        }
    }

    // scrolls the focused widget into view when the keyboard is shown
    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver does nothing in multi-window or landscape mode, and ignores
            // keyboard-hidden events.
            if (isInMultiWindowOrLandscape()) {
                return;
            }

            boolean isShowing = intent.getBooleanExtra("is_showing", false);
            if (!isShowing) {
                return;
            }


            View focusChild = mainContainer.widgetsLayout.getFocusedChild();
            if (focusChild != null) {
                int bottom = focusChild.getBottom();

                // Puts the focused widget's bottom at the middle of the scroll view. With bottom =
                // 1500 and a view height of 1000, the target is 1000. If scrollY is already 1200,
                // nothing moves, because the view only ever scrolls down.
                int scrollToY = bottom - mainContainer.scrollView.getHeight() / 2;
                scrollToY = Math.max(0, scrollToY);
                if (mainContainer.scrollView.getScrollY() < scrollToY) {
                    mainContainer.scrollView.scrollTo(0, scrollToY);
                }
            }
        }
    };
}
