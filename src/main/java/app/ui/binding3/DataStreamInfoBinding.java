/*
 * View binding for the data_stream_info layout. bind finds the label and value children under a
 * LinearLayout root and throws as soon as either is missing. inflate builds the layout and passes
 * its root to bind.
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
import cc.zenbefen.widget.themed.text.LabelTextView;

/**
 * Binding for R.layout.data_stream_info: a LinearLayout row with a label and its value.
 */
public final class DataStreamInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LabelTextView label;

    @NonNull
    public final ThemedTextView value;

    private DataStreamInfoBinding(@NonNull LinearLayout root, @NonNull LabelTextView label, @NonNull ThemedTextView value) {
        this.root = root;
        this.label = label;
        this.value = value;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DataStreamInfoBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so the exception names the first one missing.
        // For example, a missing value reports the resource name of R.id.value.
        int id = R.id.label;
        LabelTextView label = ViewBindings.findChildViewById(rootView, id);
        if (label != null) {
            id = R.id.value;
            ThemedTextView value = ViewBindings.findChildViewById(rootView, id);
            if (value != null) {
                // A root that is not a LinearLayout makes this cast throw ClassCastException.
                return new DataStreamInfoBinding((LinearLayout) rootView, label, value);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static DataStreamInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's own root, which bind needs, rather than
        // the parent. parent must be non-null when attachToParent is true.
        View view = inflater.inflate(R.layout.data_stream_info, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
