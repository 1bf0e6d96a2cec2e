/*
 * Wraps a row made of a title text, an icon and an icon selection view, all under a
 * ConstraintLayout root, and gives callers typed access to the three children. inflate builds the
 * row from its layout resource and passes it to bind. bind looks up each child by id and returns a
 * binding only after all three are found. bind can also wrap a view that was inflated elsewhere.
 * The fields are final, so a binding never points at a different view after it is built.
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
import cc.zenbefen.widget.themed.IconSelectionView;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconSelectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ThemedTextView titleText;
    @NonNull
    public final IconView icon;
    @NonNull
    public final IconSelectionView iconSelection;

    private IconSelectionBinding(
        @NonNull ConstraintLayout root,
        @NonNull ThemedTextView titleText,
        @NonNull IconView icon,
        @NonNull IconSelectionView iconSelection
    ) {
        this.root = root;
        this.titleText = titleText;
        this.icon = icon;
        this.iconSelection = iconSelection;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The children are looked up in a fixed order. id is reassigned before each lookup, so after a
     * failure it holds the first id that was not found. For example, if the title is found but the
     * icon is not, the message names ViewIds.icon and the selection view is never looked up. The
     * root must be a ConstraintLayout, or the cast throws a ClassCastException.
     */
    @NonNull
    public static IconSelectionBinding bind(@NonNull View rootView) {
        int id = ViewIds.titleText;
        ThemedTextView titleText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.icon;
            IconView icon = (IconView) ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = ViewIds.selectionView;
                IconSelectionView iconSelection = (IconSelectionView) ViewBindings.findChildViewById(rootView, id);
                if (iconSelection != null) {
                    return new IconSelectionBinding((ConstraintLayout) rootView, titleText, icon, iconSelection);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static IconSelectionBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing false still lets parent supply layout params, and it returns the new view rather
        // than parent, so bind gets the layout's root. When attachToParent is true, parent must
        // not be null.
        View view = inflater.inflate(LayoutIds.iconSelection, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
