/*
 * Edits a list of gradient colour stops kept as two parallel arrays, colors and positions; the row
 * count is the shorter length. Rows report colour clicks and position edits through proxyListener,
 * which forwards them to the external listener and writes edited positions back into the array.
 * Swiping a row removes the stop from both arrays and tells the listener. setStops replaces both
 * arrays with copies, while addStop and setColor change one entry at a time.
 */
package ui.colorstop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.NumberEditText;
import cc.zenbefen.widget.themed.color.ColorButton;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

import app.res2.ViewIds;
import app.res2.LayoutIds;

import app.swipe.ItemTouchAdapter;
import app.swipe.SelectableViewHolder;

public class ColorStopAdapter extends RecyclerView.Adapter<ColorStopAdapter.ColorStopViewHolder> implements ItemTouchAdapter {

    private final ColorStopListener listener;
    /**
     * Both arrays start empty and must stay the same length; addStop and onItemDismiss change them
     * together.
     */
    private int[] colors = new int[0];
    private float[] positions = new float[0];

    public ColorStopAdapter(ColorStopListener listener) {
        this.listener = listener;
    }

    public void addStop(int color, float position) {
        // ArrayUtils.add returns a new array one element longer, so the arrays are replaced rather
        // than grown in place.
        this.colors = ArrayUtils.add(colors, color);
        this.positions = ArrayUtils.add(positions, position);
        notifyItemInserted(getItemCount() - 1);
    }

    public void setStops(int[] colors, float[] positions) {
        // Replaces the stops when either the colours or the positions differ. If both arrays
        // equal the current ones, the whole update is skipped.
        if (!Arrays.equals(colors, this.colors) || !Arrays.equals(positions, this.positions)) {
            this.colors = ArrayUtils.clone(colors);
            this.positions = ArrayUtils.clone(positions);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own array, unlike getPositions, which returns a copy.
     */
    public int[] getColors() {
        return colors;
    }

    public float[] getPositions() {
        return ArrayUtils.clone(positions);
    }

    @Override
    public void onBindViewHolder(ColorStopViewHolder holder, int position) {
        holder.setListener(proxyListener);
        holder.bind(colors[position], positions[position]);
    }

    @Override
    public ColorStopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.color_stop_item, parent, false);
        return new ColorStopViewHolder(view);
    }

    /**
     * Writes in place without calling the listener; index must be a valid row.
     */
    public void setColor(int index, int color) {
        this.colors[index] = color;
        notifyItemChanged(index);
    }

    @Override
    public void onItemDismiss(int position) {
        // The removal is announced before the arrays shrink; the listener is told afterwards with
        // the removed index.
        notifyItemRemoved(position);
        this.colors = ArrayUtils.remove(colors, position);
        this.positions = ArrayUtils.remove(positions, position);

        listener.onStopRemoved(position);
    }

    @Override
    public boolean isDragEnabled() {
        // Drag is reported only with three or more stops, but onItemMove refuses every move.
        return getItemCount() > 2;
    }

    @Override
    public boolean onItemMove(int from, int to) {
        return false;
    }

    @Override
    public int getItemCount() {
        return Math.min(colors.length, positions.length);
    }

    /**
     * Row view for one stop: a colour button and a numeric field for its position.
     */
    static final class ColorStopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, NumberEditText.OnValueChangedListener, SelectableViewHolder {

        private final ColorButton colorButton;
        private final NumberEditText valueEdit;

        private ColorStopListener listener;

        ColorStopViewHolder(View itemView) {
            super(itemView);

            colorButton = itemView.findViewById(ViewIds.color_button);
            colorButton.setOnClickListener(this);

            valueEdit = itemView.findViewById(ViewIds.value_edit);
            valueEdit.markEdited();
            valueEdit.lockDecimalMode();
        }

        void setListener(ColorStopListener listener) {
            this.listener = listener;
        }

        public void bind(int color, float position) {
            // Reattached on every bind because onItemSelected removes it.
            valueEdit.setOnValueChangedListener(this);

            colorButton.setColor(color);
            valueEdit.setValue(position);
        }

        @Override
        public void onItemSelected() {
            valueEdit.setOnValueChangedListener(null);
        }

        @Override
        public void onItemClear() {

        }

        @Override
        public void onItemSwiped() {

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the row's current adapter position and the colour the button shows; the
                // adapter's colors change only through setColor.
                listener.onColorChanged(getAdapterPosition(), colorButton.getColor());
            }
        }

        @Override
        public void onValueChanged(NumberEditText editText, float position) {
            if (listener != null) {
                listener.onPositionChanged(getAdapterPosition(), position);
            }
        }
    }

    public interface ColorStopListener {
        void onStopRemoved(int position);
        void onColorChanged(int position, int color);
        void onPositionChanged(int position, float value);
    }

    private final ColorStopListener proxyListener = new ColorStopListener() {
        @Override
        public void onStopRemoved(int position) {
            listener.onStopRemoved(position);
        }

        @Override
        public void onColorChanged(int position, int color) {
            listener.onColorChanged(position, color);
        }

        @Override
        public void onPositionChanged(int position, float value) {
            listener.onPositionChanged(position, value);
            // The external listener runs before the new value is stored, so getPositions during
            // that call still returns the old value.
            positions[position] = value;
        }
    };

}
