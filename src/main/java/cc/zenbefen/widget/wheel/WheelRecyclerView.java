/*
 * Turns a vertical RecyclerView into a picker wheel. Top and bottom padding equal to the space
 * around the middle row, with clipping to padding off, let the first and last items scroll into
 * the middle while their neighbours stay visible. The snap helper settles each scroll on the item
 * nearest the centre, and onScrollStateChanged records that item as the selection when scrolling
 * stops. updateColors marks it on every layout and scroll.
 */
package cc.zenbefen.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter2.ThemedTextAdapter;

/**
 * Vertical list that snaps the item nearest its middle into the middle; that item is the selection
 * and a ThemedTextAdapter draws it in its selected colour. Without a fixed height the wheel shows
 * five rows.
 */
public class WheelRecyclerView extends RecyclerView {

    public interface OnSelectionChangedListener {
        /** byUser is true when a scroll by the user settled on a new item. */
        void onSelectionChanged(int selection, boolean byUser);
    }

    /**
     * Finds the middle item, both for the selection and for colouring.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnSelectionChangedListener listener;
    private int selection;
    /**
     * Set in onMeasure from the height spec and read again in onLayout.
     */
    private boolean fixedHeight;

    public WheelRecyclerView(Context context) {
        this(context, null);
    }

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout manager given in the layout attributes is kept; only when none is given does
        // the wheel get a vertical LinearLayoutManager.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        // Rows inside the padding are still drawn, so the wheel shows items above and below the
        // middle.
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    public int getSelection() {
        return selection;
    }

    /** Centres this item without telling the listener. */
    public void setSelection(int selection) {
        // Offset 0 puts the item at the top of the padded area. Because the top padding equals the
        // space above the middle row, that is the middle. The cast needs a LinearLayoutManager.
        this.selection = selection;
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(selection, 0);
    }

    public void setOnSelectionChanged(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // EXACTLY covers match_parent and fixed sizes; any other spec lets the wheel choose its
        // own height.
        fixedHeight = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY;
        super.onMeasure(widthSpec, heightSpec);
        View child = getChildAt(0);
        if (!fixedHeight && child != null) {
            // Five rows: the middle one and two rows of padding above and below it.
            int padding = child.getMeasuredHeight() * 2;
            // With 40px rows, the padding is 80px and the height 80*2+40 = 200px. A change in
            // padding shifts the rows, so the selection is centred again.
            if (padding != getPaddingTop()) {
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                setSelection(selection);
            }
            setMeasuredDimension(getMeasuredWidth(), padding * 2 + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        if (child != null) {
            // With a fixed height, the padding centres one row: a 300px wheel with 40px rows gets
            // 130px, and a row taller than the wheel gets 0.
            int padding = fixedHeight ? Math.max(0, (getHeight() - child.getHeight()) / 2) : child.getHeight() * 2;
            if (padding != getPaddingTop()) {
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                setSelection(selection);
            }
        }
        // Recolours after every layout, since the middle view may now be a different one.
        updateColors();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Keeps the middle highlight moving with the scroll instead of waiting for it to settle.
        updateColors();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a finished scroll, including the snap, can change the selection.
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View center = snapHelper.findSnapView(getLayoutManager());
        int position = center == null ? NO_POSITION : getChildAdapterPosition(center);
        // When there is no snap view, or it is the same item as before, nothing is reported.
        if (position != NO_POSITION && position != selection) {
            selection = position;
            if (listener != null) {
                listener.onSelectionChanged(position, true);
            }
        }
    }

    private void updateColors() {
        // Other adapters get no colouring.
        if (!(getAdapter() instanceof ThemedTextAdapter)) {
            return;
        }
        View center = snapHelper.findSnapView(getLayoutManager());
        // Each visible row is told its position and whether it is the snap view, so rows that were
        // highlighted before are cleared as well.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ((ThemedTextAdapter<?>) getAdapter()).applySelectedColor(child, getChildAdapterPosition(child), child == center);
        }
    }
}
