/*
 * Binds the progress layout, whose ConstraintLayout root holds a frame, a container, a text view
 * and a platform ProgressBar. inflate loads it detached, attaches it on request and calls bind.
 * bind finds four ids in order and throws a NullPointerException naming the first absent one.
 */
package app.binding5;

public final class ProgressBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    @androidx.annotation.NonNull
    public final android.widget.FrameLayout frame;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout container;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedTextView title;

    /**
     * This is a plain android.widget.ProgressBar found under progress_bar, unlike
     * ProgressBarBinding's themed bar found under progress.
     */
    @androidx.annotation.NonNull
    public final android.widget.ProgressBar progress;

    /**
     * rootView arrives twice, as root and as rootLayout; root is the one getRoot returns.
     */
    private ProgressBinding(final androidx.constraintlayout.widget.ConstraintLayout root, final android.widget.FrameLayout frame, final android.widget.LinearLayout container, final androidx.constraintlayout.widget.ConstraintLayout rootLayout, final cc.zenbefen.widget.themed.ThemedTextView title, final android.widget.ProgressBar progress) {
        this.root = root;
        this.frame = frame;
        this.container = container;
        this.title = title;
        this.progress = progress;
    }

    @androidx.annotation.NonNull
    @android.annotation.SuppressLint("ResourceType")
    public static ProgressBinding bind(@androidx.annotation.NonNull final android.view.View rootView) {
        int id;
        // Any break skips the return; id then holds the lookup that failed.
        missingId: {
            // frame is checked first, so if both frame and container are absent, the message names
            // frame.
            id = app.launcher.ViewIds.frame;
            final android.widget.FrameLayout frame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.container;
            final android.widget.LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The cast runs after frame and container are found. A root of another type throws
            // ClassCastException here, before progress_text and progress_bar are checked.
            final androidx.constraintlayout.widget.ConstraintLayout rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

            // progress_text fills the field named title.
            id = app.launcher.ViewIds.progress_text;
            final cc.zenbefen.widget.themed.ThemedTextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = app.launcher.ViewIds.progress_bar;
            final android.widget.ProgressBar progress = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // rootView is cast again and passed as well as rootLayout, so both slots hold the same
            // object.
            return new ProgressBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, frame, container, rootLayout, title, progress);
        }
        // getResourceName turns the id left by the break into a readable name for the message.
        final NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        throw npe;
    }

    @androidx.annotation.NonNull
    public static ProgressBinding inflate(@androidx.annotation.NonNull final android.view.LayoutInflater inflater, @androidx.annotation.Nullable final android.view.ViewGroup parent, final boolean attachToParent) {
        // The parent is used only for layout params; the root is attached below if requested.
        final android.view.View root = inflater.inflate(app.launcher.LayoutIds.progress, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it.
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
