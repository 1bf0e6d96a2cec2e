/*
 * Feeds GroupMode values to the searchable picker and renders each one as a GroupModeViewHolder
 * with its description and a preview layout.
 */
package app.ui.weltera;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.picker.SearchablePickerDialog;
import app.ui.binding3.LinearTextFrameAltBinding;

import com.zenbefen.android.model.widget.weltera.GroupMode;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class GroupModeAdapter extends SearchablePickerDialog.PickerAdapter<GroupMode, GroupModeViewHolder> {
  public GroupModeAdapter() {
    super(false);
  }

  @Override
  public void onBindViewHolder(@NonNull GroupModeViewHolder holder, int position) {
    holder.bind(getItem(position));
    setItemTag(holder, position);
  }

  @NonNull
  @Override
  public GroupModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LinearTextFrameAltBinding binding =
        LinearTextFrameAltBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    // The holder is given the binding's root, frame and text views separately instead of the
    // binding itself.
    return new GroupModeViewHolder(binding.getRoot(), binding.frameLayout, binding.textView);
  }

  @Nullable
  @Override
  protected GroupMode[] filterItems(@NonNull String s) {
    GroupMode[] items = getRawItems();

    if (items != null && s.length() >= 3) {
      GroupMode[] result = null;
      for (GroupMode item : items) {
        if (StringUtils.containsIgnoreCase(item.name(), s)) {
          // ArrayUtils.add returns a new array one element longer on each match, so the first
          // match starts a one-element array.
          result = result == null ? new GroupMode[] {item} : ArrayUtils.add(result, item);
        }
      }
      return result;
    }

    return null;
  }
}
