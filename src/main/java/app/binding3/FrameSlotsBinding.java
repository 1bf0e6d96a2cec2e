/*
 * Binds the two-frame layout, exposing its left and right FrameLayouts and its ConstraintLayout
 * root. inflate builds the layout and passes the root to bind, which finds both frames by ID and
 * throws a NullPointerException naming the first one that is absent.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Both frames must exist for bind to succeed.
 */
public final class FrameSlotsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final FrameLayout frameRight;

    /**
     * frameLeft is stored in the field leftFrame. bind passes the same root object for both
     * rootView and rootLayout.
     */
    private FrameSlotsBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLeft,
            @NonNull FrameLayout frameRight, @NonNull ConstraintLayout rootLayout) {
        this.rootView = rootView;
        this.leftFrame = frameLeft;
        this.frameRight = frameRight;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameSlotsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the inflater has no parent from which to build layout params
        // for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameSlotsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached so that the result is the layout root. When attachToParent is
        // true, parent must be non-null for the addView call.
        View root = inflater.inflate(LayoutIds.frame_slots, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameSlotsBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so on a break it still holds the frame that was not found.
        // If frame_left exists but frame_right does not, the message names frame_right.
        missingId: {
            id = ViewIds.frame_left;
            FrameLayout frameLeft = ViewBindings.findChildViewById(rootView, id);
            if (frameLeft == null) {
                break missingId;
            }
            id = ViewIds.frame_right;
            FrameLayout frameRight = ViewBindings.findChildViewById(rootView, id);
            if (frameRight == null) {
                break missingId;
            }
            // The cast happens after both frames are found, so a root that is not a
            // ConstraintLayout fails with ClassCastException only when both frames exist.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;
            return new FrameSlotsBinding(rootLayout, frameLeft, frameRight, rootLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
