/*
 * Binds the coordinatorCards layout, whose CoordinatorLayout root must contain seventeen views
 * with known ids. bind looks them up one by one, each nested under the previous null check, so the
 * first missing view aborts with its id in the message. The root is cast and the binding built
 * only after every lookup has succeeded. Ten of those views are exposed as public final fields.
 * The other seven must still exist for bind to succeed, but no field refers to them.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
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

public final class CoordinatorCardsBinding implements ViewBinding {
    @NonNull
    public final ThemedAppBarLayout appBarLayout;
    @NonNull
    public final PageCard firstCard;
    @NonNull
    public final SegmentedTextSwitch firstSwitch;
    /**
     * Holds the view found under the cardsInput id.
     */
    @NonNull
    public final InputLayout inputLayout;
    @NonNull
    public final PageCard secondCard;
    @NonNull
    public final SegmentedTextSwitch secondSwitch;
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Holds the LinearLayout found under the content id.
     */
    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final PageCard thirdCard;
    @NonNull
    public final ThemedToolbar toolbar;

    /**
     * Holds the view found under the headerText id, which is the first id that bind checks.
     */
    @NonNull
    public final ThemedTextView textView;

    /**
     * Parameters arrive in the same order as the lookups in bind. headerIcon, both labels,
     * extraCard, scrollView and both prompts are accepted but not assigned, so this binding gives
     * callers no handle to them.
     */
    private CoordinatorCardsBinding(@NonNull CoordinatorLayout rootView, @NonNull ThemedTextView headerText, @NonNull ThemedAppBarLayout appBar, @NonNull InputLayout cardsInput, @NonNull IconView headerIcon, @NonNull LabelTextView firstLabel, @NonNull LabelTextView secondLabel, @NonNull LinearLayout content, @NonNull PageCard extraCard, @NonNull PageCard firstCard, @NonNull PageCard secondCard, @NonNull ZenbefenEdgedNestedScrollView scrollView, @NonNull PageCard thirdCard, @NonNull PromptTextView firstPrompt, @NonNull SegmentedTextSwitch firstSwitch, @NonNull SegmentedTextSwitch secondSwitch, @NonNull PromptTextView secondPrompt, @NonNull ThemedToolbar toolbar) {
        this.rootView = rootView;
        this.textView = headerText;
        this.appBarLayout = appBar;
        this.inputLayout = cardsInput;
        this.linearLayout = content;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.thirdCard = thirdCard;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.toolbar = toolbar;
    }

    @NonNull
    public static CoordinatorCardsBinding bind(@NonNull View view) {
        // id always holds the id of the lookup in progress. For example, if every view through
        // scrollView is found but thirdCard is missing, id is ViewIds.thirdCard when control
        // reaches the throw. The later ids, firstPrompt through toolbar, are never looked up.
        int id = ViewIds.headerText;
        ThemedTextView headerText = (ThemedTextView) ViewBindings.findChildViewById(view, id);
        if (headerText != null) {
            id = ViewIds.appBar;
            ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(view, id);
            if (appBar != null) {
                id = ViewIds.cardsInput;
                InputLayout cardsInput = (InputLayout) ViewBindings.findChildViewById(view, id);
                if (cardsInput != null) {
                    id = ViewIds.headerIcon;
                    IconView headerIcon = (IconView) ViewBindings.findChildViewById(view, id);
                    if (headerIcon != null) {
                        id = ViewIds.firstLabel;
                        LabelTextView firstLabel = (LabelTextView) ViewBindings.findChildViewById(view, id);
                        if (firstLabel != null) {
                            id = ViewIds.secondLabel;
                            LabelTextView secondLabel = (LabelTextView) ViewBindings.findChildViewById(view, id);
                            if (secondLabel != null) {
                                id = ViewIds.content;
                                LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (content != null) {
                                    id = ViewIds.extraCard;
                                    PageCard extraCard = (PageCard) ViewBindings.findChildViewById(view, id);
                                    if (extraCard != null) {
                                        id = ViewIds.firstCard;
                                        PageCard firstCard = (PageCard) ViewBindings.findChildViewById(view, id);
                                        if (firstCard != null) {
                                            id = ViewIds.secondCard;
                                            PageCard secondCard = (PageCard) ViewBindings.findChildViewById(view, id);
                                            if (secondCard != null) {
                                                id = ViewIds.scrollView;
                                                ZenbefenEdgedNestedScrollView scrollView = (ZenbefenEdgedNestedScrollView) ViewBindings.findChildViewById(view, id);
                                                if (scrollView != null) {
                                                    id = ViewIds.thirdCard;
                                                    PageCard thirdCard = (PageCard) ViewBindings.findChildViewById(view, id);
                                                    if (thirdCard != null) {
                                                        id = ViewIds.firstPrompt;
                                                        PromptTextView firstPrompt = (PromptTextView) ViewBindings.findChildViewById(view, id);
                                                        if (firstPrompt != null) {
                                                            id = ViewIds.firstSwitch;
                                                            SegmentedTextSwitch firstSwitch = (SegmentedTextSwitch) ViewBindings.findChildViewById(view, id);
                                                            if (firstSwitch != null) {
                                                                id = ViewIds.secondSwitch;
                                                                SegmentedTextSwitch secondSwitch = (SegmentedTextSwitch) ViewBindings.findChildViewById(view, id);
                                                                if (secondSwitch != null) {
                                                                    id = ViewIds.secondPrompt;
                                                                    PromptTextView secondPrompt = (PromptTextView) ViewBindings.findChildViewById(view, id);
                                                                    if (secondPrompt != null) {
                                                                        id = ViewIds.toolbar;
                                                                        ThemedToolbar toolbar = (ThemedToolbar) ViewBindings.findChildViewById(view, id);
                                                                        if (toolbar != null) {
                                                                            // All seventeen lookups have returned views. The
                                                                            // root cast requires a CoordinatorLayout and throws
                                                                            // ClassCastException for any other root type.
                                                                            return new CoordinatorCardsBinding((CoordinatorLayout) view, headerText, appBar, cardsInput, headerIcon, firstLabel, secondLabel, content, extraCard, firstCard, secondCard, scrollView, thirdCard, firstPrompt, firstSwitch, secondSwitch, secondPrompt, toolbar);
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
        // The message names the first id that failed, resolved to its resource name by
        // getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static CoordinatorCardsBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attach is always false, so inflate returns the new root, and bind needs that root rather
        // than the parent.
        View root = layoutInflater.inflate(LayoutIds.coordinatorCards, viewGroup, false);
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
