/*
 * Lists a fixed set of palettes, each an int array of colours, and marks the one whose contents
 * equal the current selection. Selection is tracked by value in selectedColors, plus the index in
 * selectedPosition. Each bound holder reports taps to the internal itemListener, which calls the
 * external listener and then updateSelection to refresh only the old and new rows. The display
 * mode is passed to every holder, and setMode redraws all rows.
 */
package app.palette;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import widgetintent.LayoutIds;

import java.util.Arrays;
import org.apache.commons.lang3.ArrayUtils;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteViewHolder> {

    private final int[][] palette;

    /**
     * Drawing mode passed through to each holder's background drawable.
     */
    private int mode = 0;

    /**
     * Selection is a clone of the chosen colours, so later changes to the caller's array do not
     * move it.
     */
    private int[] selectedColors;
    /**
     * Starts at 0 and is reset to 0 when the selection is cleared with null; a colour array not in
     * the palette leaves it unchanged.
     */
    private int selectedPosition = 0;
    private OnPaletteSelectListener selectListener;

    public PaletteAdapter(int[][] palette) {
        this.palette = palette;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull PaletteViewHolder holder, int position) {
        // Matching by contents means two identical palettes would both show as selected.
        boolean isSelected = Arrays.equals(this.palette[position], this.selectedColors);
        holder.bind(this.palette[position], mode, isSelected);
        // Holders report to the internal listener, not the external one, so a tap always updates
        // the selection first.
        holder.setListener(itemListener);
    }

    @NonNull
    @Override
    public PaletteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.paletteItem, parent, false);
        return new PaletteViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull PaletteViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the holder's colours makes its next bind redraw and makes taps do nothing until
        // then.
        holder.unbind();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.palette.length;
    }

    public void setOnSelectListener(OnPaletteSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Stores the new selection and refreshes both the previously and the newly selected items.
     */
    public void updateSelection(int[] color) {
        // One pass finds the old and new rows; for example palette {{1},{2},{3}} with {2} selected
        // and color {3} gives old 1 and new 2, and both rows are refreshed.
        int currentNewSelectedPosition = -1;
        int currentOldSelectedPosition = -1;

        int i = 0;
        for (int[] colors : palette) {
            if (this.selectedColors != null && Arrays.equals(colors, this.selectedColors)) {
                currentOldSelectedPosition = i;
            } else if (color != null && Arrays.equals(colors, color)) {
                currentNewSelectedPosition = i;
            }

            if (currentOldSelectedPosition >= 0 && currentNewSelectedPosition >= 0) {
                break;
            }

            i++;
        }

        // A null color clears the selection and refreshes row 0; a colour not in the palette stays
        // -1, and only the old row is refreshed.
        int newSelectedPosition = color == null ? 0 : currentNewSelectedPosition;
        selectedColors = ArrayUtils.clone(color);

        if (newSelectedPosition != -1) {
            selectedPosition = newSelectedPosition;
            notifyItemChanged(selectedPosition);
        }
        if (currentOldSelectedPosition != -1) {
            notifyItemChanged(currentOldSelectedPosition);
        }
    }

    private OnPaletteSelectListener itemListener = new OnPaletteSelectListener() {
        @Override
        public void onSelected(int[] colors) {
            // Tapping the palette that is already selected does nothing; otherwise the outside
            // listener hears of it before the rows are redrawn.
            if (!Arrays.equals(colors, selectedColors)) {
                if (selectListener != null) {
                    selectListener.onSelected(colors);
                }

                updateSelection(colors);
            }
        }
    };

    public interface OnPaletteSelectListener {
        void onSelected(int[] colors);
    }

}
