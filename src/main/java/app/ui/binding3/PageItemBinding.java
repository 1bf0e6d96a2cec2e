/*
 * Holds the views of one page_item row. inflate builds the row from the layout and can add it to a
 * parent, then passes it to bind. bind finds the number and name children and throws if either is
 * absent. The object keeps the root and both text views for callers to fill.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Binding for R.layout.page_item: a LinearLayout row with a number text and a name text.
 */
public final class PageItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ThemedTextView number;

    @NonNull
    public final ThemedTextView name;

    /**
     * Private, so instances come only from bind, once both children are found.
     */
    private PageItemBinding(@NonNull LinearLayout root, @NonNull ThemedTextView number, @NonNull ThemedTextView name) {
        this.root = root;
        this.number = number;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PageItemBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so after a failure it names the first missing view.
        // For example, a present number and a missing name reports R.id.name.
        int id = R.id.number;
        ThemedTextView number = ViewBindings.findChildViewById(rootView, id);
        if (number != null) {
            id = R.id.name;
            ThemedTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name != null) {
                // The layout's root must be a LinearLayout, or the cast throws ClassCastException.
                return new PageItemBinding((LinearLayout) rootView, number, name);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static PageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the row itself, while parent still provides the layout
        // params.
        View view = inflater.inflate(R.layout.page_item, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
