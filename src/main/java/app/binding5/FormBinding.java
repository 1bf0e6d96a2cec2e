/*
 * Binds the form layout, whose root is a ConstraintLayout, into typed fields. inflate loads the
 * layout detached, adds it to the parent on request and passes the root to bind. bind finds eleven
 * child views by id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. Eight of those views become public fields; content, title and bottom_space are
 * looked up as well, so bind also fails when any of them is absent.
 */
package app.binding5;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class FormBinding implements androidx.viewbinding.ViewBinding {

    /**
     * This is the same object as the rootView passed to bind; getRoot returns it.
     */
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedButton button;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextButton textButton;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedCheckBox checkBox;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextView title;

    /**
     * firstInput and secondInput share the InputLayout type and differ only by id, first_input and
     * second_input. Swapping the ids would swap the fields without any type error.
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.block.InputLayout firstInput;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.block.InputLayout secondInput;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.block.PickerLayout picker;

    /**
     * Here the scroll view is a descendant found under the root. In DetailsBinding, by contrast,
     * the scroll view is the root itself.
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.ZenbefenEdgedScrollView scrollView;

    /**
     * Argument order follows the lookup order in bind, with the root first. The two InputLayout
     * arguments sit side by side, so their order must match the fields they fill.
     */
    private FormBinding(final androidx.constraintlayout.widget.ConstraintLayout root, final cc.zenbefen.widget.themed.ThemedButton button, final cc.zenbefen.widget.themed.ThemedTextButton textButton, final cc.zenbefen.widget.themed.ThemedCheckBox checkBox, final cc.zenbefen.widget.themed.ThemedTextView title, final cc.zenbefen.widget.block.InputLayout firstInput, final cc.zenbefen.widget.block.InputLayout secondInput, final cc.zenbefen.widget.block.PickerLayout picker, final androidx.constraintlayout.widget.ConstraintLayout constraintLayout, final cc.zenbefen.widget.ZenbefenEdgedScrollView scrollView, final cc.zenbefen.widget.themed.ThemedTextView header, final android.widget.Space space) {
        this.root = root;
        this.button = button;
        this.textButton = textButton;
        this.checkBox = checkBox;
        this.title = title;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.picker = picker;
        this.scrollView = scrollView;
    }

    @androidx.annotation.NonNull
    @android.annotation.SuppressLint("ResourceType")
    public static FormBinding bind(@androidx.annotation.NonNull final android.view.View rootView) {
        int id;
        // A break from any check skips the return and lands on the throw, with id left at the
        // lookup that failed.
        missingId: {
            id = app.launcher.ViewIds.button;
            final cc.zenbefen.widget.themed.ThemedButton button = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.text_button;
            final cc.zenbefen.widget.themed.ThemedTextButton textButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (textButton == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.checkbox;
            final cc.zenbefen.widget.themed.ThemedCheckBox checkBox = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            // checkbox_text fills the field named title, while the title id below fills only the
            // header argument.
            id = app.launcher.ViewIds.checkbox_text;
            final cc.zenbefen.widget.themed.ThemedTextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.first_input;
            final cc.zenbefen.widget.block.InputLayout firstInput = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.second_input;
            final cc.zenbefen.widget.block.InputLayout secondInput = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.form_picker;
            final cc.zenbefen.widget.block.PickerLayout picker = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (picker == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.content;
            final androidx.constraintlayout.widget.ConstraintLayout constraintLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.scroll_view;
            final cc.zenbefen.widget.ZenbefenEdgedScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // title and bottom_space must exist for bind to succeed. If only bottom_space is
            // missing, every earlier lookup passes and the message names bottom_space.
            id = app.launcher.ViewIds.title;
            final cc.zenbefen.widget.themed.ThemedTextView header = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.bottom_space;
            final android.widget.Space space = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            // The root is cast only here, after all eleven lookups. A root that is not a
            // ConstraintLayout throws ClassCastException instead of the missing-view exception.
            return new FormBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, button, textButton, checkBox, title, firstInput, secondInput, picker, constraintLayout, scrollView, header, space);
        }
        // id still holds the failing lookup's id at this point, and getResourceName turns it into
        // a readable resource name for the message.
        final NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        throw npe;
    }

    @androidx.annotation.NonNull
    public static FormBinding inflate(@androidx.annotation.NonNull final android.view.LayoutInflater inflater, @androidx.annotation.Nullable final android.view.ViewGroup parent, final boolean attachToParent) {
        // The parent is passed only so it can supply layout params; the root is not attached at
        // this step.
        final android.view.View root = inflater.inflate(app.launcher.LayoutIds.form, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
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
