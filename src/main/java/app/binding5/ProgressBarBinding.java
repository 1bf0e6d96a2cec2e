/*
 * Binds the progress_bar layout: a ConstraintLayout root holding one themed progress bar, which
 * bind finds by the progress id. inflate loads the layout detached, attaches it on request and
 * calls bind.
 */
package app.binding5;

public final class ProgressBarBinding implements androidx.viewbinding.ViewBinding {

    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    @androidx.annotation.NonNull
    public final cc.zenbefen.widget.themed.ThemedProgressBar progress;

    private ProgressBarBinding(final androidx.constraintlayout.widget.ConstraintLayout root, final cc.zenbefen.widget.themed.ThemedProgressBar progress) {
        this.root = root;
        this.progress = progress;
    }

    @androidx.annotation.NonNull
    @android.annotation.SuppressLint("ResourceType")
    public static ProgressBarBinding bind(@androidx.annotation.NonNull final android.view.View rootView) {
        // With a single lookup, any missing-view message can only name progress.
        int id;
        missingId: {
            id = app.launcher.ViewIds.progress;
            final cc.zenbefen.widget.themed.ThemedProgressBar progress = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The root is cast after the lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException rather than the missing-view exception.
            return new ProgressBarBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, progress);
        }
        final NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        throw npe;
    }

    @androidx.annotation.NonNull
    public static ProgressBarBinding inflate(@androidx.annotation.NonNull final android.view.LayoutInflater inflater, @androidx.annotation.Nullable final android.view.ViewGroup parent, final boolean attachToParent) {
        // Inflated detached, so parent only supplies layout params at this step.
        final android.view.View root = inflater.inflate(app.launcher.LayoutIds.progress_bar, parent, false);
        // A true attachToParent needs a non-null parent for addView.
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
