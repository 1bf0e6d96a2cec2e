/*
 * Binds a layout whose root is a TitleBlock, with no child lookups. inflate loads the layout
 * resource and delegates to bind, which checks the view for null, casts it and stores it as the
 * root returned by getRoot.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.LayoutIds;
import cc.zenbefen.widget.block.TitleBlock;
import java.util.Objects;
import androidx.viewbinding.ViewBinding;

public final class TitleBlockBinding implements ViewBinding {
    @NonNull
    private final TitleBlock root;

    private TitleBlockBinding(@NonNull TitleBlock root) {
        this.root = root;
    }

    @Override
    @NonNull
    public TitleBlock getRoot() {
        return root;
    }

    /**
     * Null fails with a NullPointerException whose message is "rootView", and a non-TitleBlock
     * view fails the cast. No id checks are made.
     */
    @NonNull
    public static TitleBlockBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        return new TitleBlockBinding((TitleBlock) rootView);
    }

    @NonNull
    public static TitleBlockBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The TitleBlock is added to parent only when asked; parent must then be non-null.
        View view = inflater.inflate(LayoutIds.titleBlock, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
