/*
 * Binds the tree from LayoutIds.pager: a text button, a label, a text view and a ViewPager2 under
 * a ConstraintLayout root. inflate creates the tree and passes its root to bind. bind requires
 * five IDs, a barrier first, and throws, naming the first one missing. The barrier must be present
 * for binding to succeed, but no field holds it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;
import app.resid2.IdRes;
import app.resid2.LayoutIds;

public final class PagerBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final ThemedTextButton button;
    public final LabelTextView label;
    public final ThemedTextView text;
    public final ViewPager2 pager;

    /**
     * Only bind calls this constructor, after all five lookups returned non-null, so the public
     * fields are always set.
     */
    private PagerBinding(@NonNull ConstraintLayout root, @NonNull Barrier barrier,
            @NonNull ThemedTextButton button, @NonNull LabelTextView label,
            @NonNull ThemedTextView text, @NonNull ViewPager2 pager) {
        this.root = root;
        this.button = button;
        this.label = label;
        this.text = text;
        this.pager = pager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, inflate returns the new root rather than the parent.
        final var root = inflater.inflate(LayoutIds.pager, parent, false);
        // parent must be non-null when attaching, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PagerBinding bind(@NonNull View rootView) {
        int id;
        // The barrier is tried first, so a layout lacking both the barrier and the pager reports
        // IdRes.barrier.
        missingId: {
            id = IdRes.barrier;
            final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            // Binding fails without IdRes.barrier even though callers never receive the barrier.
            if (barrier == null) break missingId;
            id = IdRes.pagerButton;
            final ThemedTextButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) break missingId;
            id = IdRes.labelView;
            final LabelTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) break missingId;
            id = IdRes.text;
            final ThemedTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) break missingId;
            id = IdRes.pager;
            final ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) break missingId;

            // Assumes the root element is a ConstraintLayout; any other type throws
            // ClassCastException.
            return new PagerBinding(((ConstraintLayout)rootView), barrier, button, label, text, pager);
        }
        // The failed ID's resource name goes into the exception message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
