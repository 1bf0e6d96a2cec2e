/*
 * Wraps the inflated video media layout so its root FrameLayout and six child views are reachable
 * as final fields. Both inflate overloads inflate the layout without attaching it, add the root to
 * the parent only when asked, and then hand the root to bind. bind looks up the children by id in
 * a fixed order and builds the binding only when all six are found. Otherwise it throws a
 * NullPointerException naming the first id that was missing.
 */
package app.databinding;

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
import cc.zenbefen.widget.VideoView;
import cc.zenbefen.widget.themed.ThemedTextView;

/**
 * Binding for R.layout.video_media_layout: the media player video widget with its video view,
 * message, progress, URL text and the replay and stop buttons.
 */
public final class VideoLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final VideoView videoView;

    @NonNull
    public final ThemedTextView message;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ThemedTextView urlText;

    @NonNull
    public final ImageButton replayButton;

    @NonNull
    public final ImageButton stopButton;

    private VideoLayoutBinding(@NonNull FrameLayout rootView, @NonNull VideoView videoView,
            @NonNull ThemedTextView message, @NonNull ProgressBar progress, @NonNull ThemedTextView urlText,
            @NonNull ImageButton replayButton, @NonNull ImageButton stopButton) {
        this.rootView = rootView;
        this.videoView = videoView;
        this.message = message;
        this.progress = progress;
        this.urlText = urlText;
        this.replayButton = replayButton;
        this.stopButton = stopButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is inflated without parent layout params and is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // is what bind needs. Attaching is done by hand below.
        View root = inflater.inflate(R.layout.video_media_layout, parent, false);
        if (attachToParent) {
            // A caller that passes attachToParent true must also pass a non-null parent, or this
            // call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoLayoutBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null it still holds the
        // failing id for the error below. For example, if message is absent, the chain stops with
        // id equal to R.id.message.
        int id = R.id.video_view;
        VideoView videoView = ViewBindings.findChildViewById(rootView, id);
        if (videoView != null) {
            id = R.id.message;
            ThemedTextView message = ViewBindings.findChildViewById(rootView, id);
            if (message != null) {
                id = R.id.progress;
                ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
                if (progress != null) {
                    id = R.id.url_text;
                    ThemedTextView urlText = ViewBindings.findChildViewById(rootView, id);
                    if (urlText != null) {
                        id = R.id.replay_button;
                        ImageButton replayButton = ViewBindings.findChildViewById(rootView, id);
                        if (replayButton != null) {
                            id = R.id.stop_button;
                            ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
                            if (stopButton != null) {
                                // The cast needs the root of the bound view to be a FrameLayout;
                                // any other root type throws ClassCastException.
                                return new VideoLayoutBinding((FrameLayout) rootView, videoView, message, progress,
                                        urlText, replayButton, stopButton);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // names the missing view instead of giving a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
