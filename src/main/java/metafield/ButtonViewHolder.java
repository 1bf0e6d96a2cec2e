/*
 * Shows one image row whose root view is the image itself; bindButton loads the action URL into it
 * and cancelImage drops a pending load.
 */
package metafield;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ImageViewBinding;
import app.util.ImageLoader;

import com.squareup.picasso.Picasso;

class ButtonViewHolder extends RecyclerView.ViewHolder
{

    @NonNull
    private final ImageViewBinding binding;

    ButtonViewHolder(@NonNull ImageViewBinding binding)
    {
        super(binding.getRoot());
        this.binding = binding;
    }

    void cancelImage() {
        // The adapter calls this on detach and on recycle, so a pending load is dropped before the
        // view is reused.
        Picasso.get().cancelRequest(binding.getRoot());
    }

    void bindButton(String actionUrl)
    {
        ImageLoader.load(binding.getRoot().getContext(), actionUrl)
                .noFade().noPlaceholder().into(binding.getRoot());
    }

}
