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
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.LabelTextView;
import cc.zenbefen.widget.themed.text.PromptTextView;

/**
 * Typed handles to the coordinatorCards layout. It has the same views as
 * CoordinatorSettingsBinding plus a header text, a header icon and an extra card, eighteen
 * required in all.
 */
public final class CoordinatorCardsBinding implements ViewBinding {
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

    @NonNull
    public final ThemedTextView textView;

    /**
     * Eighteen views come in, but only eleven are stored. The header icon, extra card, labels,
     * prompts and scroll view are presence checks only.
     */
    private CoordinatorCardsBinding(@NonNull CoordinatorLayout coordinatorLayout, @NonNull ThemedTextView themedTextView, @NonNull ThemedAppBarLayout themedAppBarLayout, @NonNull InputLayout inputLayout, @NonNull IconView iconView, @NonNull LabelTextView labelTextView, @NonNull LabelTextView labelTextView2, @NonNull LinearLayout linearLayout, @NonNull PageCard pageCard, @NonNull PageCard pageCard2, @NonNull PageCard pageCard3, @NonNull ZenbefenEdgedNestedScrollView zenbefenEdgedNestedScrollView, @NonNull PageCard pageCard4, @NonNull PromptTextView promptTextView, @NonNull SegmentedTextSwitch segmentedTextSwitch, @NonNull SegmentedTextSwitch segmentedTextSwitch2, @NonNull PromptTextView promptTextView2, @NonNull ThemedToolbar themedToolbar) {
        this.rootView = coordinatorLayout;
        this.textView = themedTextView;
        this.appBarLayout = themedAppBarLayout;
        this.inputLayout = inputLayout;
        this.linearLayout = linearLayout;
        // The fields shift against the parameters: pageCard is the extraCard view and is dropped,
        // so firstCard takes pageCard2, secondCard takes pageCard3 and thirdCard takes pageCard4.
        this.firstCard = pageCard2;
        this.secondCard = pageCard3;
        this.thirdCard = pageCard4;
        this.firstSwitch = segmentedTextSwitch;
        this.secondSwitch = segmentedTextSwitch2;
        this.toolbar = themedToolbar;
    }

    @NonNull
    public static CoordinatorCardsBinding bind(@NonNull View view) {
        // Eighteen lookups run in this order, starting with headerText, and id keeps the one in
        // progress. Only the first missing id is reported; with both headerIcon and toolbar
        // absent, the message names headerIcon.
        int id = ViewIds.headerText;
        ThemedTextView themedTextView = (ThemedTextView) ViewBindings.findChildViewById(view, id);
        if (themedTextView != null) {
            id = ViewIds.appBar;
            ThemedAppBarLayout themedAppBarLayout = (ThemedAppBarLayout) ViewBindings.findChildViewById(view, id);
            if (themedAppBarLayout != null) {
                id = ViewIds.cardsInput;
                InputLayout inputLayout = (InputLayout) ViewBindings.findChildViewById(view, id);
                if (inputLayout != null) {
                    id = ViewIds.headerIcon;
                    IconView iconView = (IconView) ViewBindings.findChildViewById(view, id);
                    if (iconView != null) {
                        id = ViewIds.firstLabel;
                        LabelTextView labelTextView = (LabelTextView) ViewBindings.findChildViewById(view, id);
                        if (labelTextView != null) {
                            id = ViewIds.secondLabel;
                            LabelTextView labelTextView2 = (LabelTextView) ViewBindings.findChildViewById(view, id);
                            if (labelTextView2 != null) {
                                id = ViewIds.content;
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (linearLayout != null) {
                                    // extraCard must exist, or bind throws, though no field
                                    // exposes it.
                                    id = ViewIds.extraCard;
                                    PageCard pageCard = (PageCard) ViewBindings.findChildViewById(view, id);
                                    if (pageCard != null) {
                                        id = ViewIds.firstCard;
                                        PageCard pageCard2 = (PageCard) ViewBindings.findChildViewById(view, id);
                                        if (pageCard2 != null) {
                                            id = ViewIds.secondCard;
                                            PageCard pageCard3 = (PageCard) ViewBindings.findChildViewById(view, id);
                                            if (pageCard3 != null) {
                                                id = ViewIds.scrollView;
                                                ZenbefenEdgedNestedScrollView zenbefenEdgedNestedScrollView = (ZenbefenEdgedNestedScrollView) ViewBindings.findChildViewById(view, id);
                                                if (zenbefenEdgedNestedScrollView != null) {
                                                    id = ViewIds.thirdCard;
                                                    PageCard pageCard4 = (PageCard) ViewBindings.findChildViewById(view, id);
                                                    if (pageCard4 != null) {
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
                                                                            // throws ClassCastException.
                                                                            return new CoordinatorCardsBinding((CoordinatorLayout) view, themedTextView, themedAppBarLayout, inputLayout, iconView, labelTextView, labelTextView2, linearLayout, pageCard, pageCard2, pageCard3, zenbefenEdgedNestedScrollView, pageCard4, promptTextView, segmentedTextSwitch, segmentedTextSwitch2, promptTextView2, themedToolbar);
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
                }
            }
        }
        // getResourceName converts the failing id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static CoordinatorCardsBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached, with the parent supplying layout params. addView runs only when
        // attachToParent is true, so bind sees the same tree either way.
        View root = layoutInflater.inflate(LayoutIds2.coordinatorCards, viewGroup, false);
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
