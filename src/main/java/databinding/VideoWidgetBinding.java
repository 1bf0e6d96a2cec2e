/*
 * Gives typed access to the views of the video_widget_mjpeg layout: an MjpegView, a ProgressBar,
 * an ImageButton, a ThemedTextButton and a ThemedTextView inside a FrameLayout root. inflate
 * inflates the layout, adds the root to a parent if asked, and then hands the root to bind. bind
 * fetches the five children by id in a fixed order and stops at the first one that is absent. In
 * that case it throws a NullPointerException with that id's resource name; otherwise it builds the
 * binding from the five views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import com.zenbefen.android.video.widget.mjpeg.MjpegView;

/**
 * Typed handles for R.layout.video_widget_mjpeg: the MJPEG video widget with its stream view,
 * progress, play and stop buttons and message text.
 */
public final class VideoWidgetBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MjpegView mjpegView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageButton playButton;

    @NonNull
    public final ThemedTextButton stopButton;

    @NonNull
    public final ThemedTextView messageText;

    /**
     * Reached only from bind, after each view has been found.
     */
    private VideoWidgetBinding(@NonNull FrameLayout rootView, @NonNull MjpegView mjpegView,
            @NonNull ProgressBar progress, @NonNull ImageButton playButton, @NonNull ThemedTextButton stopButton,
            @NonNull ThemedTextView messageText) {
        this.rootView = rootView;
        this.mjpegView = mjpegView;
        this.progress = progress;
        this.playButton = playButton;
        this.stopButton = stopButton;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent lets the inflater take the root's layout params from it. If
        // attachToParent is true and parent is null, addView fails with a NullPointerException.
        View root = inflater.inflate(R.layout.video_widget_mjpeg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoWidgetBinding bind(@NonNull View rootView) {
        int id = R.id.mjpeg_view;
        MjpegView mjpegView = ViewBindings.findChildViewById(rootView, id);
        if (mjpegView != null) {
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress != null) {
                id = R.id.play_button;
                ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
                if (playButton != null) {
                    id = R.id.stop_button;
                    ThemedTextButton stopButton = ViewBindings.findChildViewById(rootView, id);
                    if (stopButton != null) {
                        id = R.id.message_text;
                        ThemedTextView messageText = ViewBindings.findChildViewById(rootView, id);
                        if (messageText != null) {
                            // The cast needs the layout root to be a FrameLayout; any other root
                            // view gives a ClassCastException here.
                            return new VideoWidgetBinding((FrameLayout) rootView, mjpegView, progress, playButton,
                                    stopButton, messageText);
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the id that failed. For
        // example, if mjpegView and progress were found but playButton was not, it names the
        // play_button id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
