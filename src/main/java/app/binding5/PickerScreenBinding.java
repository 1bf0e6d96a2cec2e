/*
 * Binds the picker_screen layout, whose root is the scroll view itself. inflate loads it detached,
 * attaches it on request and calls bind. bind checks six ids in order and throws a
 * NullPointerException naming the first absent one; otherwise it builds a binding that exposes the
 * button, picker and title.
 */
package app.binding5;

public final class PickerScreenBinding implements androidx.viewbinding.ViewBinding {

    /**
     * This is the same object as rootView in bind, cast to the scroll view type; getRoot returns
     * it.
     */
    @androidx.annotation.NonNull
    private final cc.zenbefen.widget.ZenbefenEdgedScrollView root;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedButton button;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.block.PickerLayout picker;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextView title;

    /**
     * Arguments follow the lookup order in bind. content comes before picker here, while
     * InputScreenBinding looks up input before content.
     */
    private PickerScreenBinding(final cc.zenbefen.widget.ZenbefenEdgedScrollView root, final cc.zenbefen.widget.themed.ThemedButton button, final androidx.constraintlayout.widget.Guideline guideline, final androidx.constraintlayout.widget.ConstraintLayout pickerLayout, final cc.zenbefen.widget.block.PickerLayout picker, final cc.zenbefen.widget.themed.ThemedTextView title, final android.widget.Space bottomSpace) {
        this.root = root;
        this.button = button;
        this.picker = picker;
        this.title = title;
    }

    @androidx.annotation.NonNull
    @android.annotation.SuppressLint("ResourceType")
    public static PickerScreenBinding bind(@androidx.annotation.NonNull final android.view.View rootView) {
        // Set before each lookup, so the throw below can name the view that was not found.
        int id;
        // A break from any check skips the return and goes straight to the throw.
        missingId: {
            id = app.launcher.ViewIds.button;
            final cc.zenbefen.widget.themed.ThemedButton button = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.guideline;
            final androidx.constraintlayout.widget.Guideline guideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            // content is checked before picker, so with both absent the message names content.
            id = app.launcher.ViewIds.content;
            final androidx.constraintlayout.widget.ConstraintLayout pickerLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (pickerLayout == null) {
                break missingId;
            }

            // This layout uses the picker id, while FormBinding finds its picker under
            // form_picker.
            id = app.launcher.ViewIds.picker;
            final cc.zenbefen.widget.block.PickerLayout picker = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (picker == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.title;
            final cc.zenbefen.widget.themed.ThemedTextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // bottom_space must exist for bind to succeed. If it is the only view missing, every
            // other check passes and the message names bottom_space.
            id = app.launcher.ViewIds.bottom_space;
            final android.widget.Space bottomSpace = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (bottomSpace == null) {
                break missingId;
            }

            // A root that is not a ZenbefenEdgedScrollView fails here with ClassCastException, and
            // only after every lookup has passed.
            return new PickerScreenBinding((cc.zenbefen.widget.ZenbefenEdgedScrollView) rootView, button, guideline, pickerLayout, picker, title, bottomSpace);
        }
        // getResourceName turns the id left by the break into its full resource name.
        final NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        throw npe;
    }

    @androidx.annotation.NonNull
    public static PickerScreenBinding inflate(@androidx.annotation.NonNull final android.view.LayoutInflater inflater, @androidx.annotation.Nullable final android.view.ViewGroup parent, final boolean attachToParent) {
        // The parent is given only for layout params; the root is not attached yet.
        final android.view.View root = inflater.inflate(app.launcher.LayoutIds.picker_screen, parent, false);
        // With attachToParent true, parent must not be null, since addView is called on it.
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
