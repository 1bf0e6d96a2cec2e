package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds2;
import app.res2.ViewIds;
import cc.zenbefen.constructor.widget.PageCard;
import cc.zenbefen.widget.ZenbefenEdgedNestedScrollView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.LabelTextView;
import cc.zenbefen.widget.themed.text.PromptTextView;

/**
 * Typed handles to the coordinatorSettings layout. The root is a CoordinatorLayout, and fifteen
 * child views are required, of which ten are exposed.
 */
public final class CoordinatorSettingsBinding implements ViewBinding {
    @NonNull
    public final ThemedAppBarLayout appBarLayout;
    @NonNull
    public final PageCard firstCard;
    @NonNull
    public final SegmentedTextSwitch firstSwitch;
    @NonNull
    public final InputLayout inputLayout;
    @NonNull
    public final PageCard secondCard;
    @NonNull
    public final SegmentedTextSwitch secondSwitch;
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final PageCard thirdCard;
    @NonNull
    public final ThemedToolbar toolbar;

    /**
     * The two labels, the two prompts and the nested scroll view are presence checks only. They
     * are passed in but not stored, so callers cannot reach them through this binding.
     */
    private CoordinatorSettingsBinding(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ThemedAppBarLayout themedAppBarLayout, @NonNull InputLayout inputLayout, @NonNull LabelTextView labelTextView, @NonNull LabelTextView labelTextView2, @NonNull LinearLayout linearLayout, @NonNull PageCard pageCard, @NonNull PageCard pageCard2, @NonNull ZenbefenEdgedNestedScrollView zenbefenEdgedNestedScrollView, @NonNull PageCard pageCard3, @NonNull PromptTextView promptTextView, @NonNull SegmentedTextSwitch segmentedTextSwitch, @NonNull SegmentedTextSwitch segmentedTextSwitch2, @NonNull PromptTextView promptTextView2, @NonNull ThemedToolbar themedToolbar) {
        this.rootView = coordinatorLayout;
        this.appBarLayout = themedAppBarLayout;
        this.inputLayout = inputLayout;
        this.linearLayout = linearLayout;
        this.firstCard = pageCard;
        this.secondCard = pageCard2;
        this.thirdCard = pageCard3;
        this.firstSwitch = segmentedTextSwitch;
        this.secondSwitch = segmentedTextSwitch2;
        this.toolbar = themedToolbar;
    }

    @NonNull
    public static CoordinatorSettingsBinding bind(@NonNull View view) {
        // Fifteen lookups run in this fixed order, and id always holds the current one. The
        // exception names only the first missing view. For example, if both firstSwitch and
        // toolbar are absent, the message reports firstSwitch.
        int id = ViewIds.appBar;
        ThemedAppBarLayout themedAppBarLayout = (ThemedAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (themedAppBarLayout != null) {
            id = ViewIds.cardsInput;
            InputLayout inputLayout = (InputLayout) ViewBindings.findChildViewById(view, id);
            if (inputLayout != null) {
                id = ViewIds.firstLabel;
                LabelTextView labelTextView = (LabelTextView) ViewBindings.findChildViewById(view, id);
                if (labelTextView != null) {
                    id = ViewIds.secondLabel;
                    LabelTextView labelTextView2 = (LabelTextView) ViewBindings.findChildViewById(view, id);
                    if (labelTextView2 != null) {
                        id = ViewIds.content;
                        // Here the content id must be a LinearLayout. TitleBlocksScrollBinding
                        // reads the same id as a ConstraintLayout, so a wrong view type under this
                        // id throws ClassCastException.
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (linearLayout != null) {
                            id = ViewIds.firstCard;
                            PageCard pageCard = (PageCard) ViewBindings.findChildViewById(view, id);
                            if (pageCard != null) {
                                id = ViewIds.secondCard;
                                PageCard pageCard2 = (PageCard) ViewBindings.findChildViewById(view, id);
                                if (pageCard2 != null) {
                                    // The scroll view is looked up between the second and third
                                    // cards. This order only changes which id is reported when
                                    // several are missing.
                                    id = ViewIds.scrollView;
                                    ZenbefenEdgedNestedScrollView zenbefenEdgedNestedScrollView = (ZenbefenEdgedNestedScrollView) ViewBindings.findChildViewById(view, id);
                                    if (zenbefenEdgedNestedScrollView != null) {
                                        id = ViewIds.thirdCard;
                                        PageCard pageCard3 = (PageCard) ViewBindings.findChildViewById(view, id);
                                        if (pageCard3 != null) {
                                            id = ViewIds.firstPrompt;
                                            PromptTextView promptTextView = (PromptTextView) ViewBindings.findChildViewById(view, id);
                                            if (promptTextView != null) {
                                                id = ViewIds.firstSwitch;
                                                SegmentedTextSwitch segmentedTextSwitch = (SegmentedTextSwitch) ViewBindings.findChildViewById(view, id);
                                                if (segmentedTextSwitch != null) {
                                                    id = ViewIds.secondSwitch;
                                                    SegmentedTextSwitch segmentedTextSwitch2 = (SegmentedTextSwitch) ViewBindings.findChildViewById(view, id);
                                                    if (segmentedTextSwitch2 != null) {
                                                        id = ViewIds.secondPrompt;
                                                        PromptTextView promptTextView2 = (PromptTextView) ViewBindings.findChildViewById(view, id);
                                                        if (promptTextView2 != null) {
                                                            id = ViewIds.toolbar;
                                                            ThemedToolbar themedToolbar = (ThemedToolbar) ViewBindings.findChildViewById(view, id);
                                                            if (themedToolbar != null) {
                                                                // The root must be a CoordinatorLayout, or this
                                                                // throws ClassCastException rather than the
                                                                // missing-view exception.
                                                                return new CoordinatorSettingsBinding((CoordinatorLayout) view, themedAppBarLayout, inputLayout, labelTextView, labelTextView2, linearLayout, pageCard, pageCard2, zenbefenEdgedNestedScrollView, pageCard3, promptTextView, segmentedTextSwitch, segmentedTextSwitch2, promptTextView2, themedToolbar);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message carries the resource name of the failing id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static CoordinatorSettingsBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent provides layout params during inflation. Attaching is done by addView only
        // when attachToParent is true.
        View root = layoutInflater.inflate(LayoutIds2.coordinatorSettings, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
