/*
 * Binds an input block with a title text, an icon and an InputLayout under a
 * vertical-or-horizontal LinearLayout root. inflate loads the layout resource and passes the
 * inflated root to bind, which fetches the three children by id. A binding is returned only when
 * every child exists; otherwise a NullPointerException names the first id that is absent.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ThemedTextView titleText;
    @NonNull
    public final IconView icon;
    @NonNull
    public final InputLayout inputLayout;

    private InputBinding(
        @NonNull LinearLayout root,
        @NonNull ThemedTextView titleText,
        @NonNull IconView icon,
        @NonNull InputLayout inputLayout
    ) {
        this.root = root;
        this.titleText = titleText;
        this.icon = icon;
        this.inputLayout = inputLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The title, icon and input layout are looked up in that order, and id is updated before each
     * lookup. If the input layout alone is missing, id is ViewIds.inputLayout when the message is
     * built. The root must be a LinearLayout or the final cast fails.
     */
    @NonNull
    public static InputBinding bind(@NonNull View rootView) {
        int id = ViewIds.titleText;
        ThemedTextView titleText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.icon;
            IconView icon = (IconView) ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = ViewIds.inputLayout;
                InputLayout inputLayout = (InputLayout) ViewBindings.findChildViewById(rootView, id);
                if (inputLayout != null) {
                    return new InputBinding((LinearLayout) rootView, titleText, icon, inputLayout);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static InputBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating unattached returns the new LinearLayout itself; it is added to parent only
        // when asked, and parent must then be non-null.
        View view = inflater.inflate(LayoutIds.input, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
