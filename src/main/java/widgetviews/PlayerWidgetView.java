/*
 * Dashboard widget view for a player with play, previous and next buttons and a name label.
 * bindData finds the views and attaches one shared PlayerClickListener. updateView refreshes the
 * label, play icon and tint, then rebinds the listener to the current widget and stream.
 * setActionListener supplies the receiver of the actions. A click on play flips the play state
 * locally, and each click can send "play", "stop", "prev" or "next" as a write-value action.
 */
package widgetviews;

import cc.zenbefen.widget.ThemeUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.PlayerStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.Player;

public class PlayerWidgetView extends BaseWidget {

    /**
     * The last tint applied to prev and next, so updateView re-tints them only when the widget
     * color changes. It is zero until bindData runs.
     */
    private int color;
    private TextView nameView;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView playButton;

    /**
     * One listener serves all three buttons and tells them apart by view id. It lasts across bind
     * and release cycles and keeps its action listener through them.
     */
    private final PlayerClickListener clickListener = new PlayerClickListener();

    public PlayerWidgetView() {
        super(LayoutIds.playerWidget);
        this.color = 0;
    }

    @Override
    protected void applyViewTheme(Context context, View root, AppTheme appTheme, Widget widget) {
        PlayerStyle playerStyle = appTheme.widget.player;
        ThemeUtils.applyTextStyle(nameView, appTheme, appTheme.getTextStyle(playerStyle.nameTextStyle));
    }

    @Override
    protected void bindData(Context context, View contentView, Widget widget) {
        nameView = contentView.findViewById(DashboardIds.playerName);

        playButton = contentView.findViewById(DashboardIds.playButton);
        playButton.setOnClickListener(clickListener);

        prevButton = contentView.findViewById(DashboardIds.prevButton);
        prevButton.setOnClickListener(clickListener);

        nextButton = contentView.findViewById(DashboardIds.nextButton);
        nextButton.setOnClickListener(clickListener);

        // All three buttons are tinted at bind time and the color is recorded, so a first update
        // with the same color skips prev and next.
        int color = ((Player) widget).getColor();
        playButton.setColorFilter(color);
        prevButton.setColorFilter(color);
        nextButton.setColorFilter(color);
        this.color = color;
    }

    @Override
    protected void releaseView(View view) {
        // Clears the bound widget and stream but keeps the action listener set by
        // setActionListener.
        clickListener.reset();

        playButton.setOnClickListener(null);
        playButton = null;

        prevButton.setOnClickListener(null);
        prevButton = null;

        nextButton.setOnClickListener(null);
        nextButton = null;

        nameView = null;
    }

    @Override
    public void setActionListener(View view, ActionListener listener) {
        super.setActionListener(view, listener);

        this.clickListener.setListener(listener);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        Player playerWidget = (Player) widget;

        nameView.setText(playerWidget.getLabel());

        // The icon follows the model's play state and replaces any icon a click set earlier.
        if (playerWidget.isOnPlay()) {
            playButton.setImageResource(DrawableIds.iconPlaying);
        } else {
            playButton.setImageResource(DrawableIds.iconStopped);

        }

        int color = playerWidget.getColor();
        if (this.color != color) {
            prevButton.setColorFilter(color);
            nextButton.setColorFilter(color);
            this.color = color;
        }
        // The play button is tinted on every update, unlike prev and next.
        playButton.setColorFilter(color);

        // Rebinding on each update makes clicks act on the newest widget and its resolved stream.
        ValueDataStream dataStream = this.resolveOnePinStream(playerWidget);
        clickListener.bind(playerWidget, dataStream);
    }

    private static final class PlayerClickListener implements View.OnClickListener {
        private Player player;
        private ValueDataStream dataStream;
        private ActionListener listener;

        public void reset() {
            this.player = null;
            this.dataStream = null;
        }

        public void setListener(ActionListener listener) {
            this.listener = listener;
        }

        public void bind(Player playerWidget, ValueDataStream dataStream) {
            this.player = playerWidget;
            this.dataStream = dataStream;
        }

        /**
         * A play click flips the model's state and icon at once, before anything is sent, and
         * picks "play" or "stop". Prev and next only pick their value. For example, a click on a
         * stopped player shows the playing icon and picks "play".
         */
        public void onClick(View view) {
            int id = view.getId();
            String value = null;
            if (id == DashboardIds.playButton) {
                if (player != null) {
                    boolean onPlay = !player.isOnPlay();
                    player.setOnPlay(onPlay);

                    ImageView button = (ImageView) view;
                    if (onPlay) {
                        button.setImageResource(DrawableIds.iconPlaying);
                    } else {
                        button.setImageResource(DrawableIds.iconStopped);
                    }
                    value = onPlay ? "play" : "stop";
                }
            } else {
                if (id == DashboardIds.prevButton) {
                    value = "prev";
                } else if (id == DashboardIds.nextButton) {
                    value = "next";
                }
            }

            // An action is sent only when four things hold: a stream is bound, the player is ready
            // for hardware action, a listener is set, and the id matched a button. Otherwise the
            // click changes at most the local play state and icon.
            if (dataStream != null) {
                if (player != null && player.isReadyForHardwareAction()) {
                    if (listener != null && value != null) {
                        listener.sendAction(WriteValueAction.obtain(player.getTargetId(), player, dataStream, value));
                    }
                }
            }
        }
    }
}
