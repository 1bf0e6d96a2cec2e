/*
 * Abstract tile with a boolean selection that shows one of two display states, on or off, through
 * applyState. The selection is set without notification when binding, from a tile's first data
 * stream or from a flag. A tap that passes the enabled, state-change, interactive and touch-inside
 * checks toggles it and notifies the listener. In push mode a tap selects the tile and deselects
 * it 50 ms later, so the listener receives true and then false. When the tile is disabled while
 * offline, the off state is always shown.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.valuetext.ValueRangeHelper;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.widget.weltera.Tile;
import com.zenbefen.android.model.widget.weltera.tiles.State;

public abstract class SelectableTile extends LabeledTileBase {

    private OnSelectedChangedListener listener;

    private boolean pushMode;
    private boolean stateChangeSupported = true;

    /**
     * Final instances that the setters fill through copy instead of replacing them.
     */
    protected final State stateOn = new State();
    protected final State stateOff = new State();

    public SelectableTile(Context context) {
        super(context);
    }

    public SelectableTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.listener = listener;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public void setSelection(Tile tile) {
        DataStream dataStream = tile.getFirstDataStream();
        // A tile without a first data stream is shown as unselected.
        if (dataStream == null) {
            setSelection(false);
            return;
        }
        // The tile is selected when ValueRangeHelper treats the stream's current value as a bound
        // value.
        setSelection(ValueRangeHelper.isBoundValue(dataStream, dataStream.getValue()));
    }

    public void setSelection(boolean selected) {
        // Binding updates the display without notifying the listener.
        setSelectedInternal(selected, false);
    }

    public void setStateChangeSupported(boolean stateChangeSupported) {
        this.stateChangeSupported = stateChangeSupported;
    }

    public void setStateOff(State stateOff) {
        this.stateOff.copy(stateOff);
    }

    public void setStateOn(State stateOn) {
        this.stateOn.copy(stateOn);
    }

    private void setSelectedInternal(boolean selected, boolean notify) {
        setSelected(selected);
        // Forces a redraw so selection-dependent drawing is refreshed.
        invalidate();
        refreshState(selected);

        if (notify && listener != null) {
            listener.onSelectedChanged(this, selected);
        }
    }

    private void toggleSelection() {
        // In push mode the tile is always selected first, whatever its current state.
        if (pushMode) {
            setSelectedInternal(true, true);

            // push mode: release again shortly after the press
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelectedInternal(false, true);
                }
            }, 50);
        } else {
            // Outside push mode the selection simply flips and the listener receives the new
            // value.
            setSelectedInternal(!isSelected(), true);
        }
    }

    protected abstract void applyState(State state);

    protected abstract boolean isTouchInside(MotionEvent event);

    @Override
    protected void onTileLongPress(MotionEvent event) {
        // An interactive tile swallows long presses; only a tile on a template passes them on.
        if (isInteractive()) return;

        super.onTileLongPress(event);
    }

    @Override
    protected void onTileTap(MotionEvent event) {
        if (isEnabled() && stateChangeSupported && isInteractive() && isTouchInside(event)) {
            toggleSelection();
            return;
        }

        super.onTileTap(event);
    }

    protected void refreshState(boolean selected) {
        // While offline-disabled the off state is shown even when the tile is selected.
        if (isDisabledWhenOffline()) {
            applyState(stateOff);
        } else {
            applyState(selected ? stateOn : stateOff);
        }
    }

    public interface OnSelectedChangedListener {
        void onSelectedChanged(SelectableTile tile, boolean selected);
    }

}
