/*
 * Dashboard widget view that shows a link image button and switches between its off and on images
 * as it is touched. bindData finds the image view and attaches a TouchHandler. updateView hands
 * the handler the current button and shows the off image. releaseView detaches the listener and
 * clears both. TouchHandler passes touches to a GestureDetector: a held press shows the on image,
 * a quick tap shows it for 150 ms, and switching back to the off state through showState clicks
 * the image's parent.
 */
package widgetviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.dashboard.widgets.BaseWidget;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.image.ImageWidgetView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.LinkImageButton;
import com.zenbefen.android.utils.icons.IconManager;

public class LinkImageWidgetView extends BaseWidget {

    /**
     * Set by bindData and null after releaseView until bindData runs again.
     */
    private ImageWidgetView imageView;

    /**
     * Created in bindData. releaseView calls reset on it, so releaseView needs bindData to have
     * run first.
     */
    private TouchHandler touchHandler;

    public LinkImageWidgetView() {
        super(LayoutIds.linkImageButtonWidget);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void bindData(Context context, View contentView, Widget widget) {

        imageView = contentView.findViewById(DashboardIds.image);

        touchHandler = new TouchHandler(context);
        imageView.setOnTouchListener(touchHandler);

        touchHandler.setImageWidget(imageView);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void releaseView(View view) {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView.clear();
            imageView = null;
        }

        // reset cancels any queued delayed release, so a tap made just before release cannot click
        // the parent afterwards.
        touchHandler.reset();
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme appTheme, Widget widget) {
    }

    @Override
    public void setClickListener(View root, Widget widget, View.OnClickListener listener) {
        super.setClickListener(root, widget, listener);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        LinkImageButton imageWidget = (LinkImageButton) widget;
        // The handler needs the current button to choose the on and off images. Without a button,
        // touches change no image.
        touchHandler.setButton(imageWidget);

        String imageUrl = imageWidget.getOffImageUrl();
        imageView.setImage(IconManager.getInstance().getIconUrl(imageUrl), imageWidget.getScaling());
    }

    private static final class TouchHandler implements View.OnTouchListener, GestureDetector.OnGestureListener {

        /**
         * Delivers the delayed release message, code 100, on the thread that created the handler.
         */
        private final Handler handler;
        private final GestureDetector gestureDetector;

        private ImageWidgetView imageWidget;
        private LinkImageButton button;

        /**
         * Becomes true once onShowPress has shown the on image. onTouch and onSingleTapUp use it
         * to tell a held press from a quick tap.
         */
        private boolean pressed = false;

        TouchHandler(Context context) {
            this.handler = new Handler(this::handleMessage);
            this.gestureDetector = new GestureDetector(context, this);
            // With long press disabled, a held finger stays in the pressed state until it is
            // lifted, and onLongPress is never called.
            this.gestureDetector.setIsLongpressEnabled(false);
        }

        /**
         * Shows the on or off image and sets the selected state. Showing the off state also clicks
         * the image's parent.
         */
        private void showState(boolean pressed) {
            if (imageWidget != null) {
                if (button != null) {
                    String imageUrl = pressed ? button.getOnImageUrl() : button.getOffImageUrl();
                    imageWidget.setImage(IconManager.getInstance().getIconUrl(imageUrl), button.getScaling());
                    imageWidget.setSelected(pressed);
                }

                // The click happens whenever an image view is attached, even if no button is
                // bound.
                if (!pressed) {
                    ((View) imageWidget.getParent()).performClick();
                }
            }
        }

        /**
         * Only message 100, the delayed release queued by onSingleTapUp, is handled. Returning
         * true marks it as consumed.
         */
        private boolean handleMessage(Message message) {
            if (message.what == 100) {
                showState(false);
                return true;
            }
            return false;
        }

        /**
         * Cancels any queued release and forgets the view and the button. pressed is left as it is
         * until the next onDown.
         */
        void reset() {
            handler.removeCallbacksAndMessages(null);
            this.imageWidget = null;
            this.button = null;
        }

        void setButton(LinkImageButton button) {
            this.button = button;
        }

        void setImageWidget(ImageWidgetView widget) {
            this.imageWidget = widget;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A disabled view ignores touches completely: no image change and no click.
            if (!v.isEnabled()) {
                return false;
            }

            // The detector runs first, so onSingleTapUp can clear pressed before the check below
            // sees the up event.
            boolean handled = gestureDetector.onTouchEvent(event);

            // A gesture that ends without a tap restores the resting image without clicking.
            int action = event.getActionMasked();
            if (pressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                pressed = false;
                if (imageWidget != null && button != null) {
                    imageWidget.setImage(IconManager.getInstance().getIconUrl(button.getOffImageUrl()), button.getScaling());
                    imageWidget.setSelected(false);
                }
            }
            return handled;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture starts unpressed. Returning true makes onTouch report the down event as
            // handled, so the view keeps receiving the rest of the gesture.
            pressed = false;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Called when the finger rests briefly without moving. The on image is shown and
            // pressed is set, but only when a button is bound.
            if (button != null) {
                pressed = true;
                showState(true);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A quick tap shows the pressed image briefly before releasing it
            if (button != null) {
                // If not yet pressed, this was a quick tap: the on image is shown and a release is
                // queued 150 ms later, replacing any earlier one. If already pressed, the finger
                // was held, so the release and the click happen at once.
                if (!pressed) {
                    showState(true);
                    handler.removeCallbacksAndMessages(null);
                    handler.sendMessageDelayed(handler.obtainMessage(100), 150);
                } else {
                    handler.removeCallbacksAndMessages(null);
                    pressed = false;
                    showState(false);
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are not consumed. A gesture that moves out of the tap region gets no
            // onSingleTapUp and ends in onTouch's restore without a click.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }
}
