/*
 * Gives typed access to the views of the video_player layout: a PlayerView, two ThemedTextViews, a
 * ProgressBar and an ImageButton inside a FrameLayout root. Both inflate overloads inflate the
 * layout and pass its root to bind. bind looks up each required child by id and builds the binding
 * only when all five are found. If a child is missing, bind throws a NullPointerException that
 * names that child's resource.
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
import cc.zenbefen.widget.themed.ThemedTextView;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Typed handles for R.layout.video_player: the ExoPlayer video widget with its player view, URL
 * and message texts, progress and action button.
 */
public final class VideoPlayerBinding implements ViewBinding {

    /**
     * The root view passed to bind, which getRoot returns typed as FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final ThemedTextView url;

    @NonNull
    public final ThemedTextView message;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageButton actionButton;

    /**
     * Private, so bind is the only caller, and it passes only views it has already checked for
     * null.
     */
    private VideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull PlayerView playerView,
            @NonNull ThemedTextView url, @NonNull ThemedTextView message, @NonNull ProgressBar progress,
            @NonNull ImageButton actionButton) {
        this.rootView = rootView;
        this.playerView = playerView;
        this.url = url;
        this.message = message;
        this.progress = progress;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params. Attaching stays false here and is done by
        // hand below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.video_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoPlayerBinding bind(@NonNull View rootView) {
        // id always holds the id looked up last, so when a lookup fails it names the missing view.
        // For example, if url is absent, id is R.id.url when control reaches the throw.
        int id = R.id.player_view;
        PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
        if (playerView != null) {
            id = R.id.url;
            ThemedTextView url = ViewBindings.findChildViewById(rootView, id);
            if (url != null) {
                id = R.id.message;
                ThemedTextView message = ViewBindings.findChildViewById(rootView, id);
                if (message != null) {
                    id = R.id.progress;
                    ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
                    if (progress != null) {
                        id = R.id.action_button;
                        ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
                        if (actionButton != null) {
                            return new VideoPlayerBinding((FrameLayout) rootView, playerView, url, message,
                                    progress, actionButton);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
