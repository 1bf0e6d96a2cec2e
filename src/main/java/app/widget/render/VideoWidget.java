/*
 * Renders a video display: a video view plays the widget's URL under overlays for a thumbnail, a
 * progress spinner, empty or error text, the URL text, a play button and a control button.
 * bindData finds the views and wires the click and media listeners. updateView loads a new URI
 * only when the URL changes, applyEnabledState starts playback when enabled and pauses and shows
 * the URL when disabled, and the lifecycle callbacks pause and resume playback. bindData must run
 * before the other callbacks that dereference its fields, and releaseView stops playback and drops
 * them.
 */
package app.widget.render;

import cc.zenbefen.widget.ThemeUtils;
import app.core.ThemesManager;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.themes.styles.widgets.VideoStyle;
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.VideoView;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.RoundedOutlineProvider;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.LifecycleWidget;

import app.util.DimenUtils;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;

public class VideoWidget extends LifecycleWidget {

    private VideoView videoView;
    private ProgressBar progressBar;
    private ParentClickListener overlayClickListener;
    private ParentClickListener controlClickListener;
    private VideoActionListener playListener;

    private TextView urlText;
    private TextView emptyText;
    private ImageView thumbnail;
    private View overlay;
    private OffsetImageButton playButton;
    private OffsetImageButton controlButton;
    private VideoErrorListener errorListener;
    private RoundedOutlineProvider cornerOutline;
    private TextStyle errorTextStyle;

    public VideoWidget() {
        super(LayoutIds.widget_video);
    }

    @Override
    protected void bindData(Context context, View layout, Widget widget) {
        videoView = layout.findViewById(DashboardIds.video_view);
        // Clips the video to a rounded outline whose radius applyViewTheme sets from the theme.
        videoView.setOutlineProvider(cornerOutline = new RoundedOutlineProvider());
        videoView.setClipToOutline(true);

        progressBar = layout.findViewById(DashboardIds.progress);
        urlText = layout.findViewById(DashboardIds.url_text);
        emptyText = layout.findViewById(DashboardIds.empty_text);
        thumbnail = layout.findViewById(DashboardIds.thumbnail);
        overlay = layout.findViewById(DashboardIds.overlay);

        playButton = layout.findViewById(DashboardIds.play_button);
        playButton.setOnClickListener(playListener = new VideoActionListener());
        // Tapping the video toggles play and pause once a URI is set, showing the thumbnail and
        // control button while paused and hiding them while playing. The sibling views are found
        // through the grandparent, so the video view has to sit two levels below the container
        // that holds them.
        videoView.setOnClickListener(view -> {
            VideoView video = ((VideoView) view);
            if (video.getVideoUri() != null) {
                View parent = (View) view.getParent().getParent();
                View thumbnail = parent.findViewById(DashboardIds.thumbnail);
                View control = parent.findViewById(DashboardIds.control_button);
                if (video.isPlaying()) {
                    video.pause();
                    thumbnail.setVisibility(View.VISIBLE);
                    control.setVisibility(View.VISIBLE);
                } else {
                    video.play();
                    thumbnail.setVisibility(View.INVISIBLE);
                    control.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Hides the spinner once playback actually starts; applyEnabledState shows it while an
        // unprepared video loads.
        videoView.setOnVideoPlayingListener(video -> {
            View parent = (View) video.getParent().getParent();
            ProgressBar progress = parent.findViewById(DashboardIds.progress);
            progress.setVisibility(View.INVISIBLE);
        });
        // Kept in a field so applyViewTheme can hand it the error text style later.
        errorListener = new VideoErrorListener(videoView, progressBar, emptyText);
        videoView.setOnErrorListener(errorListener);
        // Completion restarts playback so the video loops, and the info listener hides the spinner
        // when buffering ends.
        videoView.setOnCompletionListener(new VideoCompletionListener(videoView));
        videoView.setOnInfoListener(new VideoInfoListener(progressBar));

        overlayClickListener = new ParentClickListener();
        overlay.setOnClickListener(overlayClickListener);

        controlClickListener = new ParentClickListener();
        controlButton = layout.findViewById(DashboardIds.control_button);
        controlButton.setOnClickListener(controlClickListener);
    }

    @Override
    protected void releaseView(View view) {
        // Pauses before stopPlayback; the fields are then nulled, so later lifecycle callbacks see
        // videoView == null and return.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        videoView.stopPlayback();

        // Detaches the click listeners so the released views no longer reach the forwarded click
        // listener.
        overlay.setOnClickListener(null);
        controlButton.setOnClickListener(null);
        playButton.setOnClickListener(null);

        videoView = null;
        progressBar = null;
        urlText = null;
        emptyText = null;
        thumbnail = null;
        overlay = null;
        playButton = null;
        cornerOutline = null;
        controlButton = null;
        overlayClickListener = null;
        controlClickListener = null;
    }

    @Override
    public void setActionListener(View target, ActionListener actionListener) {
        super.setActionListener(target, actionListener);
        // Play button clicks send a full-screen action through this listener.
        playListener.setActionListener(actionListener);
    }

    @Override
    public void setClickListener(View target, Widget widget, View.OnClickListener clickListener) {
        super.setClickListener(target, widget, clickListener);
        // Depth 1 reports overlay clicks as clicks on the overlay's parent, and depth 2 reports
        // control button clicks as clicks on its grandparent.
        overlayClickListener.setTarget(clickListener, 1);
        controlClickListener.setTarget(clickListener, 2);
    }

    @Override
    public void applyEnabledState(View target, Widget widget, boolean enabled) {
        super.applyEnabledState(target, widget, enabled);

        Video video = (Video) widget;

        // Enabled: start playback if stopped and, while the video is not yet prepared, show the
        // empty text for a missing URL or the spinner while it loads; in all cases the URL text is
        // hidden and the control button shown.
        if (enabled) {
            if (!videoView.isPlaying()) {
                videoView.requestFocus();
                videoView.play();
                if (!videoView.isPrepared()) {
                    if (TextUtils.isEmpty(video.getUrl())) {
                        showEmptyText(emptyText);
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            urlText.setVisibility(View.INVISIBLE);
            controlButton.setVisibility(View.VISIBLE);
        } else {
            // Disabled: pause and show the URL text in place of the playback overlays, keeping the
            // video view itself visible.
            videoView.pause();
            videoView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            thumbnail.setVisibility(View.INVISIBLE);
            urlText.setVisibility(View.VISIBLE);
            controlButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateView(View target, Widget widget) {
        super.updateView(target, widget);

        Video video = (Video) widget;

        // Full-screen actions carry the widget id as their index.
        playListener.setActionIndex(widget.getId());

        // An invalid URL is treated exactly like an empty one.
        String url = Video.isValidUrl(video.getUrl()) ? video.getUrl() : "";
        // Empty URL: show the themed empty message, hide the spinner and the video, and drop any
        // loaded video.
        if (TextUtils.isEmpty(url)) {
            emptyText.setText(DashboardStrings.video_url_empty);
            AppTheme theme = ThemesManager.getInstance().findCurrentTheme();
            if (theme != null) {
                // Styled only when a current theme is found.
                ThemeUtils.applyTextStyle(emptyText, theme, theme.getTextStyle(theme.widget.video.getEmptyTextStyle()));
            }
            urlText.setText(url);
            emptyText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            if (videoView.getVideoUri() != null) {
                videoView.clearVideo();
            }
        } else {
            emptyText.setVisibility(View.INVISIBLE);

            urlText.setText(url);
            Uri source = Uri.parse(url);
            // Reloads only when the URI differs from the loaded one, so repeated updates with the
            // same URL do not restart playback, and autoplays only when this renderer is enabled.
            if (videoView.getVideoUri() == null
                    || !source.equals(videoView.getVideoUri())) {
                videoView.stopPlayback();
                videoView.setVideoURI(source);
                if (isEnabled()) {
                    videoView.play();
                }
            }
            // Undoes the INVISIBLE set by the empty branch or by the error listener once a valid
            // URL is present.
            if (videoView.getVisibility() == View.INVISIBLE) {
                videoView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void applyViewTheme(Context context, View target, AppTheme appTheme, Widget widget) {
        VideoStyle style = appTheme.widget.video;

        TextStyle textStyle = appTheme.getTextStyle(style.getUrlTextStyle());
        ThemeUtils.applyTextStyle(urlText, appTheme, textStyle);

        // Builds separate TextStyle objects from the theme's error style: one kept here for the
        // empty text and one handed to the error listener for use when an error occurs.
        errorTextStyle = new TextStyle(appTheme.getTextStyle(style.getErrorTextStyle()));
        errorListener.setErrorStyle(new TextStyle(errorTextStyle));

        Video videoWidget = (Video) widget;
        String url = Video.isValidUrl(videoWidget.getUrl()) ? videoWidget.getUrl() : "";
        // With a valid URL the empty text view can only show errors, so it gets the error style;
        // otherwise it gets the empty-text style.
        if (TextUtils.isEmpty(url)) {
            ThemeUtils.applyTextStyle(emptyText, appTheme, appTheme.getTextStyle(style.getEmptyTextStyle()));
        } else {
            ThemeUtils.applyTextStyle(emptyText, appTheme, errorTextStyle);
        }

        WidgetBaseStyle widgetBaseStyle = appTheme.widget;
        // Overlay background: a rectangle filled with the style's background color, its corners
        // rounded to the theme's widget radius converted from dp to pixels, with a zero-width
        // stroke.
        int backgroundColor = appTheme.parseColor(style.getBackgroundColor());
        int cornerRadius = DimenUtils.dpToPx(widgetBaseStyle.getCornerRadius(), context);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(backgroundColor);
        drawable.setStroke(0, backgroundColor);
        overlay.setBackground(drawable);

        int cornerRadiusPx = DimenUtils.dpToPx(widgetBaseStyle.getCornerRadius(), context);
        // The same radius rounds the video's clip outline, and invalidateOutline makes the view
        // query the provider again.
        cornerOutline.setCornerRadius(cornerRadiusPx);
        videoView.invalidateOutline();

        int color = appTheme.parseColor(appTheme.getPrimaryColor());
        // Tints the control button with the primary color; SRC_ATOP keeps the icon's alpha.
        controlButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Protected, so a subclass can override the message shown when an enabled widget has no URL.
     */
    protected void showEmptyText(TextView emptyText) {
        emptyText.setText(DashboardStrings.video_url_empty);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only an enabled, bound widget is paused here; applyEnabledState already pauses a
        // disabled one.
        if (isEnabled() && videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The factory replays onResume on a widget that has no view yet.
        if (!isEnabled() || videoView == null) return;
        if (!videoView.isPlaying()) {
            videoView.play();
        }
    }

    private static final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

        private final VideoView video;

        VideoCompletionListener(VideoView video) {
            this.video = video;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            video.play();
        }
    }

    private static final class VideoInfoListener implements MediaPlayer.OnInfoListener {

        private final ProgressBar progress;

        VideoInfoListener(ProgressBar progress) {
            this.progress = progress;
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    // hide progress once buffering is over
                    progress.setVisibility(View.INVISIBLE);
                    break;
                }
            }
            // Every info event is reported as handled, including the ones not matched above.
            return true;
        }
    }

    private static final class VideoErrorListener implements MediaPlayer.OnErrorListener {

        private final VideoView video;
        private final ProgressBar progress;
        private final TextView message;
        private TextStyle errorStyle;

        VideoErrorListener(VideoView video, ProgressBar progress, TextView message) {
            this.video = video;
            this.progress = progress;
            this.message = message;
        }

        void setErrorStyle(TextStyle style) {
            this.errorStyle = style;
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // A server-died error retries playback with no message; any other error replaces the
            // video with the error message and hides the spinner.
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                video.play(); // restart playback when the media server died
            } else {
                message.setText(DashboardStrings.video_error);
                // The style is applied only once applyViewTheme has supplied it.
                if (errorStyle != null) {
                    ThemeUtils.applyTextStyle(message, ThemesManager.getInstance().findCurrentTheme(), errorStyle);
                }
                message.setVisibility(View.VISIBLE);
                video.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.INVISIBLE);
            }
            return true;
        }
    }

    private static final class VideoActionListener implements View.OnClickListener {

        private ActionListener actionListener;
        private int actionIndex;

        void setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void setActionIndex(int actionIndex) {
            this.actionIndex = actionIndex;
        }

        @Override
        public void onClick(View view) {
            // Clicks do nothing until an action listener is set; after that they request full
            // screen for the widget id set in updateView.
            if (actionListener != null) {
                actionListener.onWidgetAction(actionIndex,
                        new WidgetAction(DashboardIds.fullScreen));
            }
        }

    }

    /**
     * Forwards a click to another listener as if it happened on an ancestor: depth 0 passes the
     * clicked view, 1 its parent and 2 its grandparent, and a click is ignored while no target is
     * set.
     */
    protected static final class ParentClickListener implements View.OnClickListener {

        private View.OnClickListener target;
        private int depth = 0;

        void setTarget(View.OnClickListener target, int depth) {
            this.target = target;
            this.depth = depth;
        }

        @Override
        public void onClick(View view) {
            if (target == null) return;

            View parent = view;
            for (int i = depth; i > 0; i--) {
                parent = (View) parent.getParent();
            }
            target.onClick(parent);
        }
    }

}
