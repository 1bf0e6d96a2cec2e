/*
 * Row holder for tile modes that are not full width; bind sets the description and hands the frame
 * to TileLayouts for the preview.
 */
package app.ui.weltera;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding3.LinearTextFrameBinding;

import com.zenbefen.android.model.widget.weltera.TileMode;

public class TileViewHolder extends RecyclerView.ViewHolder {

  private final LinearTextFrameBinding binding;

  public TileViewHolder(@NonNull LinearTextFrameBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
  }

  public void bind(TileMode item) {
    binding.textView.setText(item.getDescription());
    TileLayouts.bindTileMode(binding.frameLayout, item);
  }
}
