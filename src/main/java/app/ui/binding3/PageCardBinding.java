/*
 * Wraps a PageCard view whose layout must contain an icon and a caption text. bind checks that
 * both are present and then keeps only the card itself, which getRoot returns. inflate loads the
 * card layout and hands it to bind.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.constructor.widget.PageCard;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PageCardBinding implements ViewBinding {
    @NonNull
    private final PageCard root;

    // The icon and the caption are required views but are not kept as fields.
    private PageCardBinding(
        @NonNull PageCard root,
        @NonNull IconView icon,
        @NonNull ThemedTextView captionText
    ) {
        this.root = root;
    }

    @Override
    @NonNull
    public PageCard getRoot() {
        return root;
    }

    /**
     * The icon is found through ViewIds.cardIcon, not ViewIds.icon. Both lookups still run so that
     * a layout lacking either view fails here with a named id, even though neither child is kept.
     * If the icon is absent, the caption is never looked up and the message names
     * ViewIds.cardIcon.
     */
    @NonNull
    public static PageCardBinding bind(@NonNull View rootView) {
        int id = ViewIds.cardIcon;
        IconView icon = (IconView) ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = ViewIds.captionText;
            ThemedTextView captionText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
            if (captionText != null) {
                return new PageCardBinding((PageCard) rootView, icon, captionText);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static PageCardBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflated unattached so the PageCard itself comes back for bind; parent must be non-null
        // when attachToParent is true.
        View view = inflater.inflate(LayoutIds.pageCard, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
