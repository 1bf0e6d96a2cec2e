/*
 * Feeds TileMode values to the searchable picker and picks one of two row layouts per item.
 * getItemViewType marks full-width modes as type 1. onCreateViewHolder inflates the alt binding
 * for that type and the regular binding otherwise, and onBindViewHolder dispatches on the holder's
 * class.
 */
package app.ui.weltera;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.SearchablePickerDialog;
import app.ui.binding3.LinearTextFrameAltBinding;
import app.ui.binding3.LinearTextFrameBinding;

import com.zenbefen.android.model.widget.weltera.TileMode;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class TileModeAdapter extends SearchablePickerDialog.PickerAdapter<TileMode, RecyclerView.ViewHolder> {

  public TileModeAdapter() {
    super(false);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Any view type other than 1 gets the regular TileViewHolder.
    if (viewType == 1) {
      LinearTextFrameAltBinding binding =
          LinearTextFrameAltBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      return new FullWidthTileViewHolder(binding);
    }
    LinearTextFrameBinding binding =
        LinearTextFrameBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    return new TileViewHolder(binding);
  }

  @Nullable
  @Override
  protected TileMode[] filterItems(@NonNull String s) {
    TileMode[] items = getRawItems();

    if (items != null && s.length() >= 3) {
      TileMode[] result = null;
      for (TileMode item : items) {
        if (StringUtils.containsIgnoreCase(item.name(), s)) {
          result = result == null ? new TileMode[] {item} : ArrayUtils.add(result, item);
        }
      }
      return result;
    }

    return null;
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position).isFullWidth() ? 1 : 0;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Dispatch is by holder class, which covers every holder as long as onCreateViewHolder builds
    // only these two classes.
    if (holder instanceof TileViewHolder) {
      ((TileViewHolder) holder).bind(getItem(position));
    } else if (holder instanceof FullWidthTileViewHolder) {
      ((FullWidthTileViewHolder) holder).bind(getItem(position));
    }
    setItemTag(holder, position);
  }
}
