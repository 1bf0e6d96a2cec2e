/*
 * Holds the views of one number_item row. inflate builds the row from the layout and can add it to
 * a parent, then hands it to bind. bind looks up the number and label children and throws if
 * either is missing. The object keeps the root and both text views so callers can fill them in.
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
 * Binding for R.layout.number_item: a LinearLayout row with a number text and a label text.
 */
public final class NumberItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ThemedTextView number;

    @NonNull
    public final ThemedTextView label;

    /**
     * Private, so instances come only from bind, after both children have been found.
     */
    private NumberItemBinding(@NonNull LinearLayout root, @NonNull ThemedTextView number, @NonNull ThemedTextView label) {
        this.root = root;
        this.number = number;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static NumberItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup. When a lookup fails, it holds the id of the first
        // missing view, and the exception names that view. For example, if number is found but
        // label is not, the message names R.id.label.
        int id = R.id.number;
        ThemedTextView number = ViewBindings.findChildViewById(rootView, id);
        if (number != null) {
            id = R.id.label;
            ThemedTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label != null) {
                // The cast requires the layout's root to be a LinearLayout; any other root type
                // throws ClassCastException here.
                return new NumberItemBinding((LinearLayout) rootView, number, label);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static NumberItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the row itself rather than the parent, while
        // parent still supplies the layout params.
        View view = inflater.inflate(R.layout.number_item, parent, false);
        // Passing attachToParent as true needs a non-null parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
