/*
 * Draws a colored dashed timeline between the divider markers of consecutive event rows in a
 * vertical list, and lets eligible rows be dragged, flung or double-tapped leftward to reveal two
 * action buttons. The outer decoration handles painting and insets, while the nested gesture
 * handler turns touch events routed through onTouch into horizontal offsets for each row. Both
 * share one SparseIntArray of offsets keyed by item id. The handler writes it during drags and
 * animations and calls invalidateItemDecorations, and getItemOffsets and onDraw read it on the
 * next pass. A tap inside the revealed strip tells the OnSwipeActionListener which button was hit
 * and then closes the row.
 */
package app.logs.adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemesManager;
import app.util.DimenUtils;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.utils.icons.IconFontDrawable;

import resid.DimenIds;
import resid.StringIds;

/**
 * Gestures reach the handler only through onTouch, so the instance has to be registered as the
 * list's touch listener as well as its decoration, and as its recycler listener for onViewRecycled
 * to run.
 */
public class EventTimelineDecoration extends RecyclerView.ItemDecoration implements View.OnTouchListener, RecyclerView.RecyclerListener {

    private final RecyclerView recyclerView;
    /**
     * Never attached to a window; it is measured and laid out once in the constructor and drawn by
     * hand onto the canvas in onDraw.
     */
    private final LinearLayout actionsView;

    /**
     * Dashed stroke whose color is reset for each row in onDraw from eventColors.
     */
    private final Paint linePaint;
    /**
     * Fills the first half of the revealed strip; rightPaint fills the rest up to the list's right
     * edge.
     */
    private final Paint leftPaint;
    private final Paint rightPaint;

    /**
     * Used as the top gap of every row and as the bottom gap of the last row only.
     */
    private final int verticalMargin;

    private final SwipeHandler swipeHandler;
    private final GestureDetectorCompat gestureDetector;
    /**
     * Theme colors cached by EventType ordinal once at construction, so they follow the theme that
     * was current when the decoration was built.
     */
    private final SparseIntArray eventColors = new SparseIntArray();

    // Swipe offset of each item, keyed by item id
    private final SparseIntArray offsets;
    /**
     * When false, onTouch passes every event through unconsumed and no swipe state changes.
     */
    private boolean enabled = true;

    public EventTimelineDecoration(RecyclerView recyclerView, OnSwipeActionListener swipeActionListener) {
        final Context ctx = recyclerView.getContext();
        this.recyclerView = recyclerView;

        // buttonsWidth is both the fully open offset and the exact width of actionsView; at
        // density 3 it is 324 px, which makes the settle threshold 108 px.
        int buttonsWidth = DimenUtils.dpToPx(108F, ctx);
        int threshold = buttonsWidth / 3;

        offsets = new SparseIntArray();

        // The same size is the stroke width and both the dash and gap length, so each dash is as
        // long as the line is thick.
        float radius = ctx.getResources().getDimensionPixelSize(DimenIds.sizeLarge);
        verticalMargin = ctx.getResources().getDimensionPixelSize(DimenIds.sizeXLarge);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(radius);
        linePaint.setPathEffect(new DashPathEffect(new float[]{radius, radius}, 1f));

        AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
        for (EventType eventType : EventType.values()) {
            eventColors.put(eventType.ordinal(), eventType.getColor(theme));
        }

        // The handler receives the same offsets instance, which is how its writes reach
        // getItemOffsets and onDraw.
        swipeHandler = new SwipeHandler(recyclerView, swipeActionListener, offsets, buttonsWidth, threshold);
        gestureDetector = new GestureDetectorCompat(ctx, swipeHandler);
        // Without this registration onDoubleTap never fires, and double taps could not toggle a
        // row.
        gestureDetector.setOnDoubleTapListener(swipeHandler);

        int textColor = theme.getContentColor();
        actionsView = new LinearLayout(ctx);
        actionsView.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 2 with weight 1 per button splits the strip into equal halves, matching
        // the half-width boundary onDraw uses between leftPaint and rightPaint.
        actionsView.setWeightSum(2);
        {
            ThemedTextView button = new ThemedTextView(ctx);
            String textStyle = theme.provisioning.getDeviceSetupScreenStyle().getRecentMetaNameTextStyle();
            button.applyTextStyle(theme, textStyle);
            button.setTextColor(textColor);
            button.setText(StringIds.leftActionTitle);
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    IconFontDrawable.builder(ctx).glyph(ctx.getString(StringIds.leftActionIcon)).color(textColor).textSize(16F).build(), null, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            actionsView.addView(button, params);

            leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            leftPaint.setColor(theme.getSecondaryColor());
            leftPaint.setStyle(Paint.Style.FILL);
        }
        {
            ThemedTextView button = new ThemedTextView(ctx);
            String textStyle = theme.provisioning.getDeviceSetupScreenStyle().getRecentMetaNameTextStyle();
            button.applyTextStyle(theme, textStyle);
            button.setTextColor(textColor);
            button.setText(StringIds.rightActionTitle);
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    IconFontDrawable.builder(ctx).glyph(ctx.getString(StringIds.rightActionIcon)).color(textColor).textSize(16F).build(), null, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            actionsView.addView(button, params);

            rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rightPaint.setColor(theme.getPositiveColor());
            rightPaint.setStyle(Paint.Style.FILL);
        }

        // Exactly buttonsWidth wide and at most 48 dp tall; the manual layout at the origin gives
        // the detached view real bounds so draw produces output.
        actionsView.measure(View.MeasureSpec.makeMeasureSpec(buttonsWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DimenUtils.dpToPx(48F, ctx), View.MeasureSpec.AT_MOST));

        actionsView.layout(0, 0, actionsView.getMeasuredWidth(), actionsView.getMeasuredHeight());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder vh) {
        // A recycled view may be rebound to another item, so a running open animation for its item
        // id is stopped before it writes more offsets.
        swipeHandler.cancelPendingAnimation(vh.itemView);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Equal negative left and right insets move the row's left edge offset pixels past the
        // list's left edge, so a swiped row slides left as its offset grows; an offset of 324
        // gives a left inset of -324.
        int viewPosition = (int) recyclerView.getChildItemId(view);
        int offset = offsets.get(viewPosition, 0);
        outRect.right = outRect.left = -offset;

        int childAdapterPosition = parent.getChildAdapterPosition(view);

        outRect.top = verticalMargin;
        RecyclerView.Adapter adapter = parent.getAdapter();

        if (childAdapterPosition == adapter.getItemCount() - 1) {
            outRect.bottom = verticalMargin;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The casts assume a LinearLayoutManager and a LogEventAdapter; any other type throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int startPos = layoutManager.findFirstVisibleItemPosition();
        if (startPos == RecyclerView.NO_POSITION) {
            return;
        }
        int lastPos = layoutManager.findLastVisibleItemPosition();
        if (lastPos == RecyclerView.NO_POSITION) {
            return;
        }

        LogEventAdapter adapter = (LogEventAdapter) parent.getAdapter();

        // Walks only visible positions; for each row it first paints the swipe background, then a
        // dashed segment from its divider to the next row's divider.
        for (int i = startPos; i <= lastPos; i++) {
            View child = layoutManager.findViewByPosition(i);
            if (child == null) {
                continue;
            }

            int viewPosition = (int) parent.getChildItemId(child);
            int offset = offsets.get(viewPosition, 0);

            // With list width 1080, buttonsWidth 324 and offset 324, the strip spans 756 to 1080,
            // leftPaint covers 756 to 918 and rightPaint covers 918 to 1080.
            if (offset > 0) {
                int top = child.getTop();
                int childBottom = top + child.getHeight();
                int right = parent.getWidth();
                int left = right - offset;
                int leftBoundary = left + actionsView.getMeasuredWidth() / 2;

                canvas.drawRect(left, top, leftBoundary, childBottom, leftPaint);
                canvas.drawRect(leftBoundary, top, right, childBottom, rightPaint);

                canvas.save();
                // Centers the actions strip vertically in the row and aligns its left edge with
                // the start of the revealed area.
                canvas.translate(left, top + (child.getHeight() - actionsView.getMeasuredHeight()) / 2f);
                actionsView.draw(canvas);
                canvas.restore();
            }

            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            // Only the three known view holder types expose a divider; rows of any other type get
            // no timeline segment.
            View square = null;
            if (holder instanceof ResolvedEventViewHolder) {
                ResolvedEventViewHolder resolvedEventVH = (ResolvedEventViewHolder) holder;
                square = resolvedEventVH.binding.divider;
            } else if (holder instanceof EventViewHolder) {
                EventViewHolder eventVH = (EventViewHolder) holder;
                square = eventVH.binding.divider;
            } else if (holder instanceof ContentEventViewHolder) {
                ContentEventViewHolder contentEventVH = ((ContentEventViewHolder) holder);
                square = contentEventVH.binding.divider;
            }

            if (square == null) {
                continue;
            }

            LogEvent event = adapter.getEvent(i);
            if (event == null) {
                continue;
            }

            // Resolved events are drawn in the information color whatever their own type.
            EventType eventType = event.isResolved() ? EventType.INFORMATION : event.getEventType();
            int color = eventColors.get(eventType.ordinal());
            linePaint.setColor(color);

            int nextPos = i + 1;
            float endX;
            int endY;

            // The next item's offset is read through the adapter's item id because the next row
            // may not be laid out.
            int nextViewPosition = (int) adapter.getItemId(nextPos);
            int nextOffset = offsets.get(nextViewPosition, 0);

            float startX = child.getX() + square.getX() + square.getWidth() / 2f;
            View nextView = layoutManager.findViewByPosition(nextPos);
            // When the next row is off screen but exists, the segment drops straight down to this
            // row's bottom; after the last item no segment is drawn.
            if (nextView == null) {
                if (nextPos < adapter.getItemCount()) {
                    endX = startX;
                    endY = child.getBottom();
                } else {
                    continue;
                }
            } else {
                RecyclerView.ViewHolder nextVH = parent.getChildViewHolder(nextView);
                View childRecording = null;
                if (nextVH instanceof ResolvedEventViewHolder) {
                    ResolvedEventViewHolder resolvedEventVH = (ResolvedEventViewHolder) nextVH;
                    childRecording = resolvedEventVH.binding.divider;
                } else if (nextVH instanceof EventViewHolder) {
                    EventViewHolder eventVH = (EventViewHolder) nextVH;
                    childRecording = eventVH.binding.divider;
                } else if (nextVH instanceof ContentEventViewHolder) {
                    ContentEventViewHolder contentEventVH = ((ContentEventViewHolder) nextVH);
                    childRecording = contentEventVH.binding.divider;
                }

                if (childRecording == null) {
                    continue;
                }

                endX = nextView.getX() + childRecording.getX() + childRecording.getWidth() / 2f;
                // An unswiped next row ends the line at the top of its divider; a swiped one ends
                // it at the row's top edge with x moved right by that row's offset.
                if (nextOffset == 0) {
                    int viewTop = nextView.getTop();
                    endY = viewTop + childRecording.getTop();
                } else {
                    endY = nextView.getTop();
                    endX += nextOffset;
                }
            }

            int startY;
            // Likewise, an unswiped row starts the line at the bottom of its divider, and a swiped
            // one starts it at the row's bottom with x moved right by its offset.
            if (offset == 0) {
                startY = child.getTop() + square.getBottom();
            } else {
                startY = child.getBottom();
                startX = startX + offset;
            }

            canvas.drawLine(startX, startY, endX, endY, linePaint);
        }
    }

    /**
     * Closes every row at once by dropping all offsets, then stops the handler's animators so none
     * writes a value back.
     */
    public void reset() {
        offsets.clear();
        swipeHandler.reset();
    }

    /**
     * Disabling also resets, so no row stays open while gestures are ignored.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (enabled) {
            // The detector sees every event first, so the drag's last offset is already recorded
            // when settle runs on the final event.
            boolean result = gestureDetector.onTouchEvent(event);

            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                // Lifting or cancelling the touch snaps a partly dragged row fully open or fully
                // closed.
                swipeHandler.settle();
            }

            return result;
        }

        return false;
    }

    /**
     * Turns gesture callbacks into offsets for each row: onDown chooses the row and arms canSwipe,
     * onScroll and onFling move it, settle finishes drags, and taps act on the revealed buttons.
     */
    private static final class SwipeHandler
            implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        private final RecyclerView recyclerView;
        private final OnSwipeActionListener listener;
        private final SparseIntArray offsets;

        private final int threshold;
        /**
         * Offset of a fully open row, equal to the actions strip width.
         */
        private final int maxOffset;

        /**
         * canSwipe is set by onDown for swipeable rows; scrolling marks a horizontal drag that
         * settle still has to finish.
         */
        private boolean canSwipe;
        private boolean scrolling;

        /**
         * Holds the item id of the row under the current gesture, not an adapter position; the
         * shared update listener writes to whatever id it holds when each frame fires.
         */
        private int activePosition;

        /**
         * Item id of the row whose close animation is currently prepared in closeAnimator.
         */
        private int openPosition;
        private ValueAnimator openAnimator;
        private ValueAnimator closeAnimator;

        public SwipeHandler(RecyclerView recyclerView, OnSwipeActionListener listener, SparseIntArray offsets, int maxOffset, int threshold) {
            this.recyclerView = recyclerView;
            this.listener = listener;
            this.offsets = offsets;
            this.maxOffset = maxOffset;
            this.threshold = threshold;
        }

        /**
         * The target value is stored at once, so layout sees the final state before any frame
         * runs; the animator then rewrites intermediate values under activePosition. Equal start
         * and end returns without animating.
         */
        private void animateReveal(int position, boolean open) {
            int end = open ? maxOffset : 0;
            int start = offsets.get(position, 0);
            if (start == end) {
                return;
            }

            offsets.put(position, end);

            // Only one open animation runs at a time; cancelling the previous one stops it writing
            // further frames.
            if (openAnimator != null) {
                openAnimator.cancel();
            }

            openAnimator = ValueAnimator.ofInt(start, end).setDuration(200L);
            openAnimator.setInterpolator(new AccelerateInterpolator());
            openAnimator.addUpdateListener(animatorUpdateListener);
            openAnimator.start();

            // Opening also closes any other open row and prepares this row's close animation.
            if (open) {
                animateExpand(position);
            }
        }

        // Runs the prepared close animation, or prepares one without starting it
        private void animateCollapse(int position) {
            // A prepared animator is started only when it belongs to this row and the row is still
            // open; if it was prepared for another row, the call has no effect.
            final int start = offsets.get(position, 0);
            if (closeAnimator != null) {
                if (openPosition == position) {
                    if (start > 0) {
                        closeAnimator.start();
                    }
                }
                return;
            }

            this.openPosition = position;
            // The lambda captures position, so this animator writes to this row even if
            // activePosition changes later.
            closeAnimator = ValueAnimator.ofInt(start, 0).setDuration(200L);
            closeAnimator.setInterpolator(new AccelerateInterpolator());
            closeAnimator.addUpdateListener(animation -> {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                offsets.put(position, animatedValue);
                recyclerView.invalidateItemDecorations();
            });
        }

        /**
         * Keeps at most one row open: the close animation prepared for the previously open row is
         * started, then a new one from maxOffset to 0 replaces it for this row without being
         * started.
         */
        private void animateExpand(int position) {
            if (openPosition != position) {
                int start = offsets.get(openPosition, 0);
                if (closeAnimator != null && start > 0) {
                    closeAnimator.start();
                }
            }

            this.openPosition = position;
            closeAnimator = ValueAnimator.ofInt(maxOffset, 0).setDuration(200L);
            closeAnimator.setInterpolator(new AccelerateInterpolator());
            closeAnimator.addUpdateListener(animation -> {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                offsets.put(position, animatedValue);
                recyclerView.invalidateItemDecorations();
            });
        }

        /**
         * Compares against the view's item id because activePosition stores item ids.
         */
        private void cancelPendingAnimation(View view) {
            if (openAnimator != null && activePosition == recyclerView.getChildItemId(view)) {
                openAnimator.removeAllUpdateListeners();
                openAnimator.cancel();
            }
        }

        /**
         * Listeners are removed before cancelling, so neither animator can write another offset
         * after the offsets are cleared.
         */
        void reset() {
            activePosition = RecyclerView.NO_POSITION;
            openPosition = RecyclerView.NO_POSITION;

            if (closeAnimator != null) {
                closeAnimator.removeAllUpdateListeners();
                closeAnimator.cancel();
            }

            if (openAnimator != null) {
                openAnimator.removeAllUpdateListeners();
                openAnimator.cancel();
            }
        }

        /**
         * With threshold 108 and maxOffset 324, a drag left at 150 animates open to 324 and one
         * left at 80 animates closed to 0; an offset already at 324 only prepares the close
         * animation, because animateReveal then sees start equal to end.
         */
        public void settle() {
            if (scrolling) {
                scrolling = false;
                if (!canSwipe) {
                    canSwipe = false;
                    return;
                }

                final int position = activePosition;
                int offset = offsets.get(position, 0);

                if (offset == maxOffset) {
                    animateExpand(position);
                } else if (offset == 0) {
                    return;
                }

                animateReveal(position, offset > threshold);
            }

            canSwipe = false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Toggles the row under the tap: a closed row opens, and an open or partly open row
            // closes. Only view type 0 rows react, and the event is always consumed.
            View targetChild = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (targetChild != null) {
                int childAdapterPosition = recyclerView.getChildAdapterPosition(targetChild);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                if (adapter.getItemViewType(childAdapterPosition) == 0) {
                    // Clearing scrolling keeps a following settle from re-snapping the row this
                    // animation moves.
                    scrolling = false;
                    int viewPosition = (int) recyclerView.getChildItemId(targetChild);
                    activePosition = viewPosition;
                    int start = offsets.get(viewPosition, 0);
                    animateReveal(activePosition, start == 0);
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture begins here; returning true for view type 0 rows keeps the detector
            // sending scroll, fling and tap callbacks for them.
            View targetChild = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (targetChild == null) {
                canSwipe = false;
                return false;
            }

            int childAdapterPosition = recyclerView.getChildAdapterPosition(targetChild);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            if (adapter.getItemViewType(childAdapterPosition) == 0) {
                // Storing the item id keeps offsets keyed the same way onDraw and getItemOffsets
                // read them.
                activePosition = (int) recyclerView.getChildItemId(targetChild);
                canSwipe = true;
                return true;
            }

            canSwipe = false;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!canSwipe) {
                return false;
            }

            float absSpeedX = Math.abs(velocityX);
            // Flings that are mostly vertical or slower than 100 px per second are left to the
            // list's own scrolling.
            boolean slide = Math.abs(velocityY) > absSpeedX || absSpeedX < 100F;
            if (slide) {
                return false;
            }

            scrolling = false;

            // A negative x velocity means the finger moved left, which opens the row; a rightward
            // fling closes it. Clearing scrolling keeps settle from overriding this animation.
            animateReveal(activePosition, velocityX < 0F);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!canSwipe) {
                return false;
            }

            // A drag turns horizontal once a step moves at most 40 px vertically and no more
            // vertically than horizontally; after that scrolling stays set and every later step is
            // applied, even vertical ones.
            if (scrolling
                    || (!(Math.abs(distanceY) > 40F)
                    && !(Math.abs(distanceY) > Math.abs(distanceX)))) {
                scrolling = true;
                int origin = offsets.get(activePosition, 0);
                // distanceX is the previous x minus the current x, so moving the finger left grows
                // the offset; origin 300 plus a 50 px step clamps to 324, and origin 20 with a -30
                // px step clamps to 0.
                int offset = (int) (origin + distanceX);
                if (offset < 0) {
                    offset = 0;
                } else if (offset > maxOffset) {
                    offset = maxOffset;
                }

                offsets.put(activePosition, offset);
                recyclerView.invalidateItemDecorations();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!canSwipe) {
                return false;
            }

            // With width 1080 and offset 324 the strip spans 756 to 1080 with its midpoint at 918,
            // so a tap at 800 reports left as true and one at 1000 reports false; taps left of 756
            // are not consumed.
            int offset = offsets.get(activePosition, 0);
            float xBoundary = recyclerView.getWidth() - offset;
            if (xBoundary < e.getX()) {
                float boundaryX = xBoundary + offset / 2F;
                // The listener receives the row's item id, not an adapter position.
                listener.onSwipe(activePosition, boundaryX > e.getX());
                // The row closes only if a close animator was already prepared for it; otherwise
                // one is prepared and the row stays open.
                animateCollapse(activePosition);
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed single taps are always consumed.
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        /**
         * Shared by every open animation; it writes to activePosition at frame time rather than to
         * a captured id, and cancelPendingAnimation removes it when the view for that id is
         * recycled.
         */
        private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = animation -> {
            Integer animatedValue = (Integer) animation.getAnimatedValue();
            SwipeHandler.this.offsets.put(activePosition, animatedValue);
            SwipeHandler.this.recyclerView.invalidateItemDecorations();
        };

    }

    /**
     * position carries the row's item id; left is true when the tap fell in the first half of the
     * revealed strip.
     */
    public interface OnSwipeActionListener {
        void onSwipe(int position, boolean left);
    }
}
