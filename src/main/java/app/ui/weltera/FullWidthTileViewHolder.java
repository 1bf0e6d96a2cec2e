/*
 * Row holder for full-width tile modes, built on the alt binding; bind shows the mode's
 * description and has TileLayouts place or reuse the tile preview inside the frame.
 */
package app.ui.weltera;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding3.LinearTextFrameAltBinding;

import com.zenbefen.android.model.widget.weltera.TileMode;

public class FullWidthTileViewHolder extends RecyclerView.ViewHolder {

  private final LinearTextFrameAltBinding binding;

  public FullWidthTileViewHolder(@NonNull LinearTextFrameAltBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
  }

  public void bind(TileMode item) {
    binding.textView.setText(item.getDescription());
    TileLayouts.bindTileMode(binding.frameLayout, item);
  }
}
