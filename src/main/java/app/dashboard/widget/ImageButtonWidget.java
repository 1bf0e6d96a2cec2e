/*
 * Shows a button as an on or off image and turns touches on it into state changes and value
 * writes. bindData creates a ButtonTouchHandler and attaches it to the image view. The setters and
 * updateView keep that handler's button, resolved stream, listener and dashboard type current. The
 * handler tells taps from held presses with a GestureDetector. It then acts either as a momentary
 * push button or as a toggle, and writes the resulting value through the ActionListener.
 */
package app.dashboard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.image.ImageWidgetView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.AbstractButton;
import com.zenbefen.android.model.widget.controllers.ButtonType;
import com.zenbefen.android.model.widget.controllers.ImageButton;
import com.zenbefen.android.model.widget.controllers.PageInfo;
import com.zenbefen.android.utils.icons.IconManager;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;

public class ImageButtonWidget extends BaseWidget {

    private ImageWidgetView imageView;
    /**
     * touchHandler exists only between bindData and releaseView. updateView and setActionListener
     * dereference it, so they must not be called outside that window.
     */
    private ButtonTouchHandler touchHandler;

    public ImageButtonWidget() {
        super(LayoutIds.IMAGE_BUTTON);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindData(Context context, View viewHolder, Widget widget) {
        imageView = viewHolder.findViewById(DashboardIds.IMAGE);
        imageView.setOnTouchListener(touchHandler = new ButtonTouchHandler(context));
        // The dashboard type is copied in here because setDashBoardType may have been called
        // before any handler existed.
        touchHandler.setDashBoardType(getDashBoardType());
        touchHandler.setImageView(imageView);
    }

    @Override
    protected void applyViewTheme(Context context, View viewHolder, AppTheme appTheme, Widget widget) {
    }

    @Override
    protected void releaseView(View viewHolder) {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView.clear();
        }
        imageView = null;
        // release also drops any pending delayed reset, so a timed push release cannot run after
        // the view is unbound.
        touchHandler.release();
        touchHandler = null;
    }

    @Override
    public void setActionListener(View viewHolder, ActionListener actionListener) {
        super.setActionListener(viewHolder, actionListener);
        touchHandler.setActionListener(actionListener);
    }

    @Override
    public void setDashBoardType(DashBoardType dashBoardType) {
        super.setDashBoardType(dashBoardType);
        // imageView is non-null only while bound, which is exactly when touchHandler exists. That
        // check keeps an early or late setDashBoardType from dereferencing a null handler.
        if (imageView != null) {
            touchHandler.setDashBoardType(getDashBoardType());
        }
    }

    @Override
    public void updateView(View viewHolder, Widget widget) {
        super.updateView(viewHolder, widget);

        ImageButton button = (ImageButton) widget;
        ValueDataStream pin = resolveOnePinStream(button);

        touchHandler.setButton(button);
        touchHandler.setDataStream(pin);

        // The same on/off image choice is repeated in updateState, so a touch updates the image at
        // once without waiting for the next refresh.
        String url = button.isStateOn(pin) ? button.getOnImageUrl() : button.getOffImageUrl();
        imageView.setImage(IconManager.getInstance().getIconUrl(url), button.getScaling());
    }

    /**
     * Receives raw touch events and forwards them to a GestureDetector. The resulting callbacks
     * drive state changes through updateState. The pressed flag records whether onShowPress
     * already acted on the current gesture, so later callbacks don't act twice.
     */
    private static final class ButtonTouchHandler implements View.OnTouchListener, GestureDetector.OnGestureListener {
        private final GestureDetector gestureDetector;
        /**
         * Runs on the thread that creates the handler. It is used only for the delayed reset
         * message that ends a quick tap in push mode.
         */
        private final Handler handler = new Handler(this::handleMessage);
        private ImageWidgetView imageView;
        private ActionListener actionListener;
        private ImageButton button;
        private ValueDataStream dataStream;
        /**
         * Until set, writes go out as single-target WriteValueAction rather than group actions.
         */
        private DashBoardType dashBoardType = DashBoardType.TILE;
        private boolean pressed = false;

        ButtonTouchHandler(Context context) {
            gestureDetector = new GestureDetector(context, this);
            // Long press is disabled, so a held finger produces onShowPress followed by
            // onSingleTapUp or a plain up or cancel, and never onLongPress.
            gestureDetector.setIsLongpressEnabled(false);
        }

        /**
         * Every state change from a touch passes through here, and nothing happens once release
         * has cleared the button.
         */
        private void updateState(boolean on) {
            if (button != null) {
                // Page buttons carry no value. Only the press, not the release, fires navigation,
                // and only when both a listener and page info are present.
                if (button.getButtonType() == ButtonType.PAGE) {
                    if (on) {
                        final PageInfo pageInfo = button.getPageInfo();
                        if (actionListener != null && pageInfo != null) {
                            actionListener.onWidgetAction(button.getId(), pageInfo);
                        }
                    }
                } else {
                    // The state is stored on the model first. The image and the outgoing value are
                    // both derived after that.
                    button.setStateOn(dataStream, on);
                    if (imageView != null) {
                        String url = on ? button.getOnImageUrl() : button.getOffImageUrl();
                        imageView.setImage(IconManager.getInstance().getIconUrl(url), button.getScaling());
                    }

                    // button.getValue() is read only after setStateOn has run. No write is sent if
                    // the button isn't ready or if the listener, value or stream is missing.
                    final String send = button.getValue();
                    if (button.isReadyForHardwareAction()
                            && actionListener != null && send != null && dataStream != null) {
                        // Group dashboards address the write by target id and widget id. Other
                        // dashboards pass the button object itself.
                        if (dashBoardType == DashBoardType.GROUP) {
                            actionListener.sendAction(WriteGroupValueAction.obtain(button.getTargetId(), button.getId(), dataStream, send));
                        } else {
                            actionListener.sendAction(WriteValueAction.obtain(button.getTargetId(), button, dataStream, send));
                        }
                    }
                }
            }
        }

        private boolean handleMessage(Message msg) {
            // Message 100 is the only one handled. Returning false for any other lets it pass
            // through unconsumed.
            if (msg.what == 100) { // reset;
                cancelPush();
                return true;
            }
            return false;
        }

        void release() {
            handler.removeCallbacksAndMessages(null);
            imageView = null;
            button = null;
            actionListener = null;
            dataStream = null;
        }

        public void setDashBoardType(DashBoardType dashBoardType) {
            this.dashBoardType = dashBoardType;
        }

        void setButton(ImageButton button) {
            this.button = button;
        }

        void setImageView(ImageWidgetView imageView) {
            this.imageView = imageView;
        }

        void setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
        }

        /**
         * Sets data stream.
         */
        public void setDataStream(ValueDataStream dataStream) {
            this.dataStream = dataStream;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new gesture starts unpressed. Returning true is required so the detector keeps
            // receiving the rest of the sequence.
            pressed = false;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (button != null) {
                pressed = true;
                // A push button goes on as soon as the press is shown, and any pending reset from
                // an earlier quick tap is cancelled so it can't switch this press off.
                if (button.isPushMode()) {
                    handler.removeCallbacksAndMessages(null);
                    pushDown();
                } else {
                    toggleOnOff();
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (button != null) {
                if (button.isPushMode()) {
                    handler.removeCallbacksAndMessages(null);
                    // If onShowPress already pushed down, lifting releases. A tap too quick for
                    // onShowPress pushes down and then schedules the release 150 ms later, so a
                    // brief press still sends on followed by off.
                    if (pressed) {
                        pushUp();
                        pressed = false;
                    } else {
                        pushDown();
                        handler.sendMessageDelayed(handler.obtainMessage(100), 150);
                    }
                } else {
                    // A toggle that already flipped in onShowPress must not flip back on tap-up.
                    if (!pressed) {
                        toggleOnOff();
                    }
                }
            }

            return true;
        }

        private void pushDown() {
            updateState(true);
        }

        private void toggleOnOff() {
            // Callers check button first. The new state is the inverse of the state currently
            // stored for dataStream.
            updateState(!button.isStateOn(dataStream));
        }

        private void pushUp() {
            updateState(false);
        }

        private void cancelPush() {
            updateState(false);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false for a disabled view leaves the event unconsumed and keeps it out of
            // the gesture detector.
            if (!v.isEnabled()) {
                return false;
            }

            // The detector runs first, so onSingleTapUp can clear pressed before the check below.
            // That way a normal tap-up isn't released twice.
            boolean handled = gestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            // A shown push that ends without a tap-up (moved away or cancelled) is released here.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && pressed && button != null && button.isPushMode()) {
                pressed = false;
                pushUp();
            }
            return handled;
        }

        /**
         * Never called, because long press is disabled in the constructor.
         */
        @Override
        public void onLongPress(MotionEvent e) {

        }

        /**
         * Scrolls and flings are left unconsumed. A finger that moves off is released by the up or
         * cancel branch in onTouch.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
