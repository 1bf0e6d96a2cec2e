/*
 * Binds the details layout into typed fields. inflate loads the layout without attaching it, adds
 * it to the parent if asked, then passes the root to bind. bind looks up twelve child views by id
 * in a fixed order and stops at the first one that is absent, throwing a NullPointerException that
 * names that id. Only when every lookup succeeds does it build the binding, whose getRoot returns
 * the root scroll view.
 */
package app.binding5;

/**
 * Typed handles to the details layout, rooted at a ZenbefenEdgedScrollView. Field names do not match
 * ids: textButton is secondary_button, title is checkbox_text and input is second_input. panelOne
 * to panelThree are content, first_panel and second_panel. labelOne to labelFour are title,
 * first_text, second_text and third_text.
 */
public final class DetailsBinding implements androidx.viewbinding.ViewBinding {

    /**
     * This is the same object as the rootView given to bind, cast to the scroll view type; getRoot
     * returns it.
     */
    @androidx.annotation.NonNull
    private final cc.zenbefen.widget.ZenbefenEdgedScrollView scrollView;

    /**
     * Each public field is set once in the constructor from a lookup in bind that returned
     * non-null, so none is null after construction.
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedButton button;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextButton textButton;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedCheckBox checkBox;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextView title;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.block.InputLayout input;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout panelOne;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout panelTwo;

    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout panelThree;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextView labelOne;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextView labelTwo;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextView labelThree;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextView labelFour;

    /**
     * Called only from bind, after every lookup has passed. The scroll view arrives twice, as the
     * first argument and as root, and the first one is stored for getRoot. Argument order follows
     * the lookup order in bind except for root, which sits after the three panels.
     */
    private DetailsBinding(final cc.zenbefen.widget.ZenbefenEdgedScrollView scrollView, final cc.zenbefen.widget.themed.ThemedButton button, final cc.zenbefen.widget.themed.ThemedTextButton textButton, final cc.zenbefen.widget.themed.ThemedCheckBox checkBox, final cc.zenbefen.widget.themed.ThemedTextView title, final cc.zenbefen.widget.block.InputLayout input, final androidx.constraintlayout.widget.ConstraintLayout panelOne, final androidx.constraintlayout.widget.ConstraintLayout panelTwo, final androidx.constraintlayout.widget.ConstraintLayout panelThree, final cc.zenbefen.widget.ZenbefenEdgedScrollView root, final cc.zenbefen.widget.themed.ThemedTextView labelOne, final cc.zenbefen.widget.themed.ThemedTextView labelTwo, final cc.zenbefen.widget.themed.ThemedTextView labelThree, final cc.zenbefen.widget.themed.ThemedTextView labelFour) {
        this.scrollView = scrollView;
        this.button = button;
        this.textButton = textButton;
        this.checkBox = checkBox;
        this.title = title;
        this.input = input;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    /**
     * Expects rootView to be the root of an inflated details layout. A missing view ends in
     * NullPointerException. A view of another type ends in ClassCastException at its assignment,
     * because findChildViewById returns its generic type and the cast happens at the caller.
     */
    @androidx.annotation.NonNull
    @android.annotation.SuppressLint("ResourceType")
    public static DetailsBinding bind(@androidx.annotation.NonNull final android.view.View rootView) {
        // Written before each lookup, so after a break it still holds the id that failed, and the
        // exception message names exactly that view.
        int id;
        // Any break jumps past the return to the throw below, so the block ends normally only
        // through the return.
        missingId: {
            id = app.launcher.ViewIds.button;
            // findChildViewById searches the views under rootView and returns null when none has
            // this id.
            final cc.zenbefen.widget.themed.ThemedButton button = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // The order of the checks decides which id is reported. If both secondary_button and
            // checkbox are absent, the break happens here and the message names secondary_button.
            id = app.launcher.ViewIds.secondary_button;
            final cc.zenbefen.widget.themed.ThemedTextButton textButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (textButton == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.checkbox;
            final cc.zenbefen.widget.themed.ThemedCheckBox checkBox = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.checkbox_text;
            final cc.zenbefen.widget.themed.ThemedTextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.second_input;
            final cc.zenbefen.widget.block.InputLayout input = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.content;
            final androidx.constraintlayout.widget.ConstraintLayout panelOne = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (panelOne == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.first_panel;
            final androidx.constraintlayout.widget.ConstraintLayout panelTwo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (panelTwo == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.second_panel;
            final androidx.constraintlayout.widget.ConstraintLayout panelThree = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (panelThree == null) {
                break missingId;
            }

            // The root cast happens midway. A root of another type throws ClassCastException after
            // the eight lookups above have passed, before the four label lookups run.
            final cc.zenbefen.widget.ZenbefenEdgedScrollView root = (cc.zenbefen.widget.ZenbefenEdgedScrollView) rootView;

            id = app.launcher.ViewIds.title;
            final cc.zenbefen.widget.themed.ThemedTextView labelOne = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.first_text;
            final cc.zenbefen.widget.themed.ThemedTextView labelTwo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.second_text;
            final cc.zenbefen.widget.themed.ThemedTextView labelThree = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.third_text;
            final cc.zenbefen.widget.themed.ThemedTextView labelFour = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelFour == null) {
                break missingId;
            }

            // rootView is cast again here and passed alongside root, so both constructor slots get
            // the same object.
            return new DetailsBinding((cc.zenbefen.widget.ZenbefenEdgedScrollView) rootView, button, textButton, checkBox, title, input, panelOne, panelTwo, panelThree, root, labelOne, labelTwo, labelThree, labelFour);
        }
        // Reached only through a break. getResourceName turns the failed id into its full
        // package:type/entry name, so a missing checkbox gives a message ending in the qualified
        // name of checkbox.
        final NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        throw npe;
    }

    @androidx.annotation.NonNull
    public static DetailsBinding inflate(@androidx.annotation.NonNull final android.view.LayoutInflater inflater, @androidx.annotation.Nullable final android.view.ViewGroup parent, final boolean attachToParent) {
        // Passing parent with attach set to false still lets the parent supply layout params for
        // the root; attaching is done by addView below instead.
        final android.view.View root = inflater.inflate(app.launcher.LayoutIds.details, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a view is missing, the exception is thrown with the
        // root already added to parent.
        return bind(root);
    }

    @Override
    @androidx.annotation.NonNull
    public cc.zenbefen.widget.ZenbefenEdgedScrollView getRoot() {
        return scrollView;
    }
}
