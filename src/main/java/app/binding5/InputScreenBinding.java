/*
 * Binds the input_screen layout. inflate loads it detached, attaches it on request and calls bind,
 * which checks six ids in order and throws a NullPointerException naming the first one it cannot
 * find. guideline, content and bottom_space must be present for bind to succeed, even though the
 * binding keeps none of them.
 */
package app.binding5;

/**
 * Typed handles to the input_screen layout, rooted at a ZenbefenEdgedScrollView. Button, input and
 * title are the only views kept.
 */
public final class InputScreenBinding implements androidx.viewbinding.ViewBinding {

    /**
     * This is the same object as rootView in bind, cast to the scroll view type; getRoot returns
     * it.
     */
    @androidx.annotation.NonNull
    private final cc.zenbefen.widget.ZenbefenEdgedScrollView root;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedButton button;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.block.InputLayout input;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextView title;

    /**
     * Arguments follow the lookup order in bind, with the root first.
     */
    private InputScreenBinding(final cc.zenbefen.widget.ZenbefenEdgedScrollView root, final cc.zenbefen.widget.themed.ThemedButton button, final androidx.constraintlayout.widget.Guideline guideline, final cc.zenbefen.widget.block.InputLayout input, final androidx.constraintlayout.widget.ConstraintLayout inputLayout, final cc.zenbefen.widget.themed.ThemedTextView title, final android.widget.Space bottomSpace) {
        this.root = root;
        this.button = button;
        this.input = input;
        this.title = title;
    }

    @androidx.annotation.NonNull
    @android.annotation.SuppressLint("ResourceType")
    public static InputScreenBinding bind(@androidx.annotation.NonNull final android.view.View rootView) {
        // Updated before each lookup, so a break leaves the failing id here for the message.
        int id;
        missingId: {
            id = app.launcher.ViewIds.button;
            final cc.zenbefen.widget.themed.ThemedButton button = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // A missing guideline fails bind just as a missing button does. With button present
            // and guideline absent, the message names guideline.
            id = app.launcher.ViewIds.guideline;
            final androidx.constraintlayout.widget.Guideline guideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.input;
            final cc.zenbefen.widget.block.InputLayout input = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            // The content view goes into inputLayout and must be a ConstraintLayout, or the
            // assignment throws ClassCastException.
            id = app.launcher.ViewIds.content;
            final androidx.constraintlayout.widget.ConstraintLayout inputLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.title;
            final cc.zenbefen.widget.themed.ThemedTextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.bottom_space;
            final android.widget.Space bottomSpace = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (bottomSpace == null) {
                break missingId;
            }

            // The root cast comes last, after all six lookups have passed; a root of another type
            // throws ClassCastException.
            return new InputScreenBinding((cc.zenbefen.widget.ZenbefenEdgedScrollView) rootView, button, guideline, input, inputLayout, title, bottomSpace);
        }
        // Reached only by a break; the message carries the resource name of the id that failed.
        final NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        throw npe;
    }

    @androidx.annotation.NonNull
    public static InputScreenBinding inflate(@androidx.annotation.NonNull final android.view.LayoutInflater inflater, @androidx.annotation.Nullable final android.view.ViewGroup parent, final boolean attachToParent) {
        // The layout is inflated detached; parent is used here only for layout params.
        final android.view.View root = inflater.inflate(app.launcher.LayoutIds.input_screen, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @androidx.annotation.NonNull
    public cc.zenbefen.widget.ZenbefenEdgedScrollView getRoot() {
        return root;
    }
}
