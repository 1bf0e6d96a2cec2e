/*
 * Binds the coordinatorSettings layout, whose CoordinatorLayout root must contain fourteen views
 * with known ids. bind resolves them in a fixed nested chain and stops at the first missing one,
 * naming it in the exception. It casts the root and builds the binding only after all fourteen are
 * found. Nine views are exposed as public final fields. The labels, the scroll view and the
 * prompts are required but not stored.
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
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedAppBarLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.LabelTextView;
import cc.zenbefen.widget.themed.text.PromptTextView;

public final class CoordinatorSettingsBinding implements ViewBinding {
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
     * Parameters follow the lookup order in bind. firstLabel, secondLabel, scrollView, firstPrompt
     * and secondPrompt are accepted but not assigned, so callers cannot reach them through this
     * binding.
     */
    private CoordinatorSettingsBinding(@NonNull CoordinatorLayout rootView, @NonNull ThemedAppBarLayout appBar, @NonNull InputLayout cardsInput, @NonNull LabelTextView firstLabel, @NonNull LabelTextView secondLabel, @NonNull LinearLayout content, @NonNull PageCard firstCard, @NonNull PageCard secondCard, @NonNull ZenbefenEdgedNestedScrollView scrollView, @NonNull PageCard thirdCard, @NonNull PromptTextView firstPrompt, @NonNull SegmentedTextSwitch firstSwitch, @NonNull SegmentedTextSwitch secondSwitch, @NonNull PromptTextView secondPrompt, @NonNull ThemedToolbar toolbar) {
        this.rootView = rootView;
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
    public static CoordinatorSettingsBinding bind(@NonNull View view) {
        // id is updated before every lookup, so the throw below always names the lookup that
        // failed. For example, with the app bar and input present but firstLabel absent, the
        // message names the firstLabel id and nothing after it is checked.
        int id = ViewIds.appBar;
        ThemedAppBarLayout appBar = (ThemedAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBar != null) {
            id = ViewIds.cardsInput;
            InputLayout cardsInput = (InputLayout) ViewBindings.findChildViewById(view, id);
            if (cardsInput != null) {
                id = ViewIds.firstLabel;
                LabelTextView firstLabel = (LabelTextView) ViewBindings.findChildViewById(view, id);
                if (firstLabel != null) {
                    id = ViewIds.secondLabel;
                    LabelTextView secondLabel = (LabelTextView) ViewBindings.findChildViewById(view, id);
                    if (secondLabel != null) {
                        id = ViewIds.content;
                        LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (content != null) {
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
                                                                // Reached only when all fourteen lookups succeed.
                                                                // The root cast requires a CoordinatorLayout and
                                                                // throws ClassCastException for any other root type.
                                                                return new CoordinatorSettingsBinding((CoordinatorLayout) view, appBar, cardsInput, firstLabel, secondLabel, content, firstCard, secondCard, scrollView, thirdCard, firstPrompt, firstSwitch, secondSwitch, secondPrompt, toolbar);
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
        // getResourceName converts the failing numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static CoordinatorSettingsBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(LayoutIds.coordinatorSettings, viewGroup, false);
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
