/*
 * Binds a row with a title, an icon, an image selection view and a subtitle under a
 * ConstraintLayout root, giving typed access to all four children. inflate loads the layout
 * resource and delegates to bind. bind finds each child by id and either returns a complete
 * binding or throws, naming the first child it could not find. The selection child uses the same
 * ViewIds.selectionView id as the icon selection row but is cast to ImageSelectionView here.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ImageSelectionView;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageSelectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ThemedTextView titleText;
    @NonNull
    public final IconView icon;
    @NonNull
    public final ImageSelectionView imageSelection;
    @NonNull
    public final ThemedTextView subtitleText;

    private ImageSelectionBinding(
        @NonNull ConstraintLayout root,
        @NonNull ThemedTextView titleText,
        @NonNull IconView icon,
        @NonNull ImageSelectionView imageSelection,
        @NonNull ThemedTextView subtitleText
    ) {
        this.root = root;
        this.titleText = titleText;
        this.icon = icon;
        this.imageSelection = imageSelection;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Runs four nested lookups in the order title, icon, selection view, subtitle. id is kept in
     * step with the lookup in progress, so the exception reports exactly one missing view. For
     * example, when only the subtitle is absent, the first three lookups succeed, id ends as
     * ViewIds.subtitleText, and the message ends with that resource's name.
     */
    @NonNull
    public static ImageSelectionBinding bind(@NonNull View rootView) {
        int id = ViewIds.titleText;
        ThemedTextView titleText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.icon;
            IconView icon = (IconView) ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = ViewIds.selectionView;
                ImageSelectionView imageSelection = (ImageSelectionView) ViewBindings.findChildViewById(rootView, id);
                if (imageSelection != null) {
                    id = ViewIds.subtitleText;
                    ThemedTextView subtitleText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        return new ImageSelectionBinding((ConstraintLayout) rootView, titleText, icon, imageSelection, subtitleText);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ImageSelectionBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The view is inflated unattached so it can be returned and bound, then added to parent
        // only on request; parent must not be null in that case.
        View view = inflater.inflate(LayoutIds.imageSelection, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
