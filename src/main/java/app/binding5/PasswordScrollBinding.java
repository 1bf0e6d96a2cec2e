/*
 * Binds the password_scroll layout, rooted at a ConstraintLayout that holds a scroll view. bind
 * finds six ids in a fixed order and stops with a NullPointerException naming the first missing
 * one; otherwise it keeps the button, password and scroll view as fields. inflate loads the layout
 * detached, adds it to the parent if asked, and then calls bind.
 */
package app.binding5;

public final class PasswordScrollBinding implements androidx.viewbinding.ViewBinding {

    /**
     * This is the same object as the rootView given to bind; getRoot returns it.
     */
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedButton button;

    /**
     * Found under the password id; it must be a PasswordLayout, or the assignment in bind throws
     * ClassCastException.
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.block.PasswordLayout password;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.ZenbefenEdgedScrollView scrollView;

    /**
     * Arguments follow the lookup order in bind, with the root first.
     */
    private PasswordScrollBinding(final androidx.constraintlayout.widget.ConstraintLayout root, final cc.zenbefen.widget.themed.ThemedButton button, final cc.zenbefen.widget.themed.ThemedTextView label, final cc.zenbefen.widget.block.PasswordLayout password, final android.widget.LinearLayout linearLayout, final cc.zenbefen.widget.ZenbefenEdgedScrollView scrollView, final cc.zenbefen.widget.themed.ThemedTextView footer) {
        this.root = root;
        this.button = button;
        this.password = password;
        this.scrollView = scrollView;
    }

    @androidx.annotation.NonNull
    @android.annotation.SuppressLint("ResourceType")
    public static PasswordScrollBinding bind(@androidx.annotation.NonNull final android.view.View rootView) {
        int id;
        // Any break skips the return and reaches the throw, with id holding the lookup that
        // failed.
        missingId: {
            id = app.launcher.ViewIds.button;
            final cc.zenbefen.widget.themed.ThemedButton button = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // label must exist for bind to succeed. If it is the first absent view, the message
            // names label.
            id = app.launcher.ViewIds.label;
            final cc.zenbefen.widget.themed.ThemedTextView label = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.password;
            final cc.zenbefen.widget.block.PasswordLayout password = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (password == null) {
                break missingId;
            }

            // Here content must be a LinearLayout. In the other layouts bound in this package,
            // content is a ConstraintLayout.
            id = app.launcher.ViewIds.content;
            final android.widget.LinearLayout linearLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.scroll_view;
            final cc.zenbefen.widget.ZenbefenEdgedScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The title id fills the argument named footer.
            id = app.launcher.ViewIds.title;
            final cc.zenbefen.widget.themed.ThemedTextView footer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // The root is cast only after all six lookups. A root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new PasswordScrollBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, button, label, password, linearLayout, scrollView, footer);
        }
        // getResourceName turns the failed id into its full resource name for the message.
        final NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        throw npe;
    }

    @androidx.annotation.NonNull
    public static PasswordScrollBinding inflate(@androidx.annotation.NonNull final android.view.LayoutInflater inflater, @androidx.annotation.Nullable final android.view.ViewGroup parent, final boolean attachToParent) {
        // Inflated detached, so the parent only supplies layout params at this step.
        final android.view.View root = inflater.inflate(app.launcher.LayoutIds.password_scroll, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return root;
    }
}
