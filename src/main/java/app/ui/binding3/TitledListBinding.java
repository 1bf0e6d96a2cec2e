/*
 * Binds a LinearLayout that holds two TitleBlocks, a RecyclerView list, a caption text and a
 * section frame, and exposes each of these as a public field. inflate loads the layout resource
 * and hands the root to bind. bind checks the five children by id in order and casts the root once
 * the first three are found. The root is passed to the constructor twice, once as root and once as
 * the container, and is kept only once.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitledListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    /**
     * Both title blocks share a type and differ only in their ids, ViewIds.firstBlock and
     * ViewIds.secondBlock.
     */
    @NonNull
    public final TitleBlock firstBlock;
    @NonNull
    public final TitleBlock secondBlock;
    @NonNull
    public final RecyclerView listRecycler;
    @NonNull
    public final ThemedTextView captionText;
    @NonNull
    public final FrameLayout sectionFrame;

    // The root layout is passed a second time as the container but not kept again.
    private TitledListBinding(
        @NonNull LinearLayout root,
        @NonNull TitleBlock firstBlock,
        @NonNull TitleBlock secondBlock,
        @NonNull RecyclerView listRecycler,
        @NonNull LinearLayout container,
        @NonNull ThemedTextView captionText,
        @NonNull FrameLayout sectionFrame
    ) {
        this.root = root;
        this.firstBlock = firstBlock;
        this.secondBlock = secondBlock;
        this.listRecycler = listRecycler;
        this.captionText = captionText;
        this.sectionFrame = sectionFrame;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The lookup order is firstBlock, secondBlock, listRecycler, captionText, sectionFrame. id
     * always names the view most recently searched for. The root is cast to LinearLayout only
     * after the first three children are found. So a root of the wrong type that also lacks
     * firstBlock produces the not-found NullPointerException naming ViewIds.firstBlock, not a
     * ClassCastException. If only sectionFrame is absent, id ends as ViewIds.sectionFrame.
     */
    @NonNull
    public static TitledListBinding bind(@NonNull View rootView) {
        int id = ViewIds.firstBlock;
        TitleBlock firstBlock = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
        if (firstBlock != null) {
            id = ViewIds.secondBlock;
            TitleBlock secondBlock = (TitleBlock) ViewBindings.findChildViewById(rootView, id);
            if (secondBlock != null) {
                id = ViewIds.listRecycler;
                RecyclerView listRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (listRecycler != null) {
                    // This cast happens before captionText is searched for, so a wrong root type
                    // fails here even when captionText or sectionFrame is also absent.
                    LinearLayout rootLayout = (LinearLayout) rootView;
                    id = ViewIds.captionText;
                    ThemedTextView captionText = (ThemedTextView) ViewBindings.findChildViewById(rootView, id);
                    if (captionText != null) {
                        id = ViewIds.sectionFrame;
                        FrameLayout sectionFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (sectionFrame != null) {
                            // rootLayout fills both the root argument and the container argument.
                            return new TitledListBinding(
                                rootLayout,
                                firstBlock,
                                secondBlock,
                                listRecycler,
                                rootLayout,
                                captionText,
                                sectionFrame
                            );
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static TitledListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating unattached returns the LinearLayout for bind; when attachToParent is true,
        // parent must be non-null for addView.
        View view = inflater.inflate(LayoutIds.titledList, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
