/*
 * Binds an optional tag array into a flexbox tag list whose justification is set once in the
 * constructor, so each bind only replaces the tags.
 */
package metafield;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Tag;

import app.binding.TagListBinding;

class TagsViewHolder extends RecyclerView.ViewHolder {

    private final TagListBinding binding;

    TagsViewHolder(@NonNull TagListBinding binding) {
        super(binding.getRoot());

        this.binding = binding;
        binding.tagList.getFlexboxLayoutManager().setJustifyContent(2);
    }

    void bindTags(@Nullable Tag[] tags) {
        binding.tagList.setTags(tags);
    }
}
