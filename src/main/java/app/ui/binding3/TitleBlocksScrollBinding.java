/*
 * Binds the titleBlocksScroll layout's seven required child views to typed final fields. bind
 * looks up the three title blocks, then the content layout, then the three block texts, each under
 * the previous null check. The first missing view aborts the chain with its id in the exception.
 * inflate creates the tree from the layout resource and hands the root to bind, so both paths
 * share the same checks.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.ZenbefenEdgedScrollView;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Typed handles to the titleBlocksScroll layout: three title blocks, their three texts and the
 * content layout, under a ZenbefenEdgedScrollView root.
 */
public final class TitleBlocksScrollBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TitleBlock firstTitleBlock;
    @NonNull
    public final TitleBlock secondTitleBlock;
    @NonNull
    public final TitleBlock thirdTitleBlock;
    @NonNull
    private final ZenbefenEdgedScrollView rootView;

    @NonNull
    public final ThemedTextView firstTextView;
    @NonNull
    public final ThemedTextView secondTextView;
    @NonNull
    public final ThemedTextView thirdTextView;

    /**
     * Parameters follow bind's lookup order, and all seven children are stored. The view under the
     * content id becomes contentLayout, and the three block texts become the first, second and
     * third text views.
     */
    private TitleBlocksScrollBinding(@NonNull ZenbefenEdgedScrollView rootView, @NonNull TitleBlock firstTitleBlock, @NonNull TitleBlock secondTitleBlock, @NonNull TitleBlock thirdTitleBlock, @NonNull ConstraintLayout content, @NonNull ThemedTextView firstBlockText, @NonNull ThemedTextView secondBlockText, @NonNull ThemedTextView thirdBlockText) {
        this.rootView = rootView;
        this.firstTitleBlock = firstTitleBlock;
        this.secondTitleBlock = secondTitleBlock;
        this.thirdTitleBlock = thirdTitleBlock;
        this.contentLayout = content;
        this.firstTextView = firstBlockText;
        this.secondTextView = secondBlockText;
        this.thirdTextView = thirdBlockText;
    }

    @NonNull
    public static TitleBlocksScrollBinding bind(@NonNull View view) {
        // id is reassigned before every lookup, so the throw names the view that failed. For
        // example, if all three title blocks are found but content is missing, the message names
        // the content id and none of the block texts is looked up.
        int id = ViewIds.firstTitleBlock;
        TitleBlock firstTitleBlock = (TitleBlock) ViewBindings.findChildViewById(view, id);
        if (firstTitleBlock != null) {
            id = ViewIds.secondTitleBlock;
            TitleBlock secondTitleBlock = (TitleBlock) ViewBindings.findChildViewById(view, id);
            if (secondTitleBlock != null) {
                id = ViewIds.thirdTitleBlock;
                TitleBlock thirdTitleBlock = (TitleBlock) ViewBindings.findChildViewById(view, id);
                if (thirdTitleBlock != null) {
                    id = ViewIds.content;
                    // The content id must resolve to a ConstraintLayout. A different view type
                    // under that id throws ClassCastException.
                    ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (content != null) {
                        id = ViewIds.firstBlockText;
                        ThemedTextView firstBlockText = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                        if (firstBlockText != null) {
                            id = ViewIds.secondBlockText;
                            ThemedTextView secondBlockText = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                            if (secondBlockText != null) {
                                id = ViewIds.thirdBlockText;
                                ThemedTextView thirdBlockText = (ThemedTextView) ViewBindings.findChildViewById(view, id);
                                if (thirdBlockText != null) {
                                    // The root must be a ZenbefenEdgedScrollView, or this throws
                                    // ClassCastException.
                                    return new TitleBlocksScrollBinding((ZenbefenEdgedScrollView) view, firstTitleBlock, secondTitleBlock, thirdTitleBlock, content, firstBlockText, secondBlockText, thirdBlockText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing numeric id into a readable resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static TitleBlocksScrollBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, boolean attachToParent) {
        // The root is inflated against the parent but not attached, so bind receives the new root.
        // It is added to the parent only when attachToParent is true.
        View root = layoutInflater.inflate(LayoutIds.titleBlocksScroll, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ZenbefenEdgedScrollView getRoot() {
        // Returns the root that bind received, typed as ZenbefenEdgedScrollView because bind cast
        // it before constructing the binding.
        return this.rootView;
    }
}
