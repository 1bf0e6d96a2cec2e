/*
 * Presents an RGB color picker widget. updateView reads the stored channel values from the RGB
 * model, turns them into a color and pushes it to the picker view and its header. The nested
 * listener does the reverse: it turns user picks back into stored values and write actions. Two
 * storage modes exist: split, where red, green and blue sit in value slots 0, 1 and 2 on separate
 * pins, and joined, where one message built by HardwareMessage carries all three on pin 0.
 * bindData must run before updateView, the theme pass and the enabled call, since those
 * dereference rgbView and rgbHeader; releaseView clears them again.
 */
package app.dashboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.datastream2.DataStreamCache;
import app.util.DimenUtils;
import app.util.NumberParser;
import app.util.TextFormats;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.rgb.RGBView;
import cc.zenbefen.dashboard.views.rgb.RGBWidgetHeader;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.widgets.RGBStyle;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.RGB;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RgbWidgetPresenter extends BaseWidget {

    /**
     * Static, so every presenter instance shares this one formatter for the channel numbers shown
     * in the header and written into actions.
     */
    private static final DecimalFormat FORMAT = TextFormats.newIntegerFormat();

    /**
     * One listener per presenter, kept across view binds: bindData attaches it to the new RGBView,
     * and releaseView detaches and resets it.
     */
    private final RgbColorListener colorListener = new RgbColorListener();

    private RGBWidgetHeader rgbHeader;
    private RGBView rgbView;

    public RgbWidgetPresenter() {
        super(LayoutIds.control_rgb);
    }

    @Override
    protected void applyViewTheme(Context context, View widgetView, AppTheme appTheme, Widget widget) {
        RGBStyle style = appTheme.widget.rgb;
        rgbHeader.onThemeLoaded(appTheme);
        // The style gives the handle stroke width in dp, and dpToPx converts it to pixels using
        // the view's context.
        rgbView.setStrokeWidth(DimenUtils.dpToPx(style.getHandleStrokeWidth(), rgbView.getContext()));
        rgbView.setStrokeColor(appTheme.parseColor(style.getHandleStrokeColor()));
    }

    @Override
    protected void bindData(Context context, View player, Widget widget) {
        rgbHeader = (RGBWidgetHeader) player.findViewById(DashboardIds.rgb_header);
        rgbView = (RGBView) player.findViewById(DashboardIds.rgb_view);
        // The views are looked up first, then the listener is attached and given the current
        // cache, because the cache may have been set before this view existed.
        rgbView.setOnColorChangedListener(colorListener);
        colorListener.setDataSource(getDataStreamProvider());
    }

    @Override
    protected void releaseView(View rootView) {
        // Once reset, any color callback that still arrives finds no widget and returns early.
        colorListener.reset();
        rgbView.setOnColorChangedListener(null);
        rgbView = null;
        rgbHeader = null;
    }

    @Override
    public void setActionListener(View view, ActionListener actionListener) {
        super.setActionListener(view, actionListener);
        // Before bindData, rgbView is null and the call only reaches the base class, because the
        // listener is reached here only through the view.
        if (rgbView != null && rgbView.getOnColorChangedListener() instanceof RgbColorListener) {
            ((RgbColorListener) rgbView.getOnColorChangedListener()).setActionSink(actionListener);
        }
    }

    @Override
    public void applyEnabledState(View rootView, Widget dashBoardWidget, boolean isEnabled) {
        super.applyEnabledState(rootView, dashBoardWidget, isEnabled);

        // Assumes bindData has already run, since rgbView is dereferenced without a null check.
        rgbView.setEnabled(isEnabled);
        rgbView.setClickable(isEnabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The flag is stored in the listener's sendOnRelease field. applyColor later passes that
        // field to updateHeader as its enabled argument, so it decides whether pin labels appear
        // in the header after a pick.
        if (rgbView != null && rgbView.getOnColorChangedListener() instanceof RgbColorListener) {
            ((RgbColorListener) rgbView.getOnColorChangedListener()).setSendOnRelease(enabled);
        }
    }

    @Override
    public void setDataStreamProvider(DataStreamCache dataStreamCache) {
        super.setDataStreamProvider(dataStreamCache);
        // Keeps the listener's cache in step with the presenter's, so header labels and actions
        // resolve pins against the latest cache.
        colorListener.setDataSource(dataStreamCache);
    }

    @Override
    public void updateView(View widgetView, Widget dashBoardWidget) {
        super.updateView(widgetView, dashBoardWidget);

        setLabel(dashBoardWidget.getLabel());

        RGB rgbWidget = (RGB) dashBoardWidget;

        // Binding resets the listener's last color, so the next pick always refreshes the header.
        colorListener.bind(rgbWidget, rgbHeader);

        int color = rgbWidget.getColor();

        String r = null;
        String g = null;
        String b = null;

        // In split mode each channel has its own value slot. Otherwise slot 0 holds one message
        // that must split into exactly three parts; any other count leaves r, g and b null, and
        // the stored color is kept.
        if (rgbWidget.isSplit()) {
            r = rgbWidget.getValue(0);
            g = rgbWidget.getValue(1);
            b = rgbWidget.getValue(2);
        } else {
            String[] array = HardwareMessage.split(rgbWidget.getValue(0));
            if (array.length == 3) {
                r = array[0];
                g = array[1];
                b = array[2];
            }
        }

        if (r != null && g != null && b != null) {
            // Each channel is parsed with 0 passed as the fallback argument. Color.rgb then packs
            // the three into an opaque color, e.g. 255, 128 and 0 give 0xFFFF8000.
            int red = NumberParser.parseInt(r, 0);
            int green = NumberParser.parseInt(g, 0);
            int blue = NumberParser.parseInt(b, 0);
            // Parsed values replace the stored color whenever all three channels are present.
            if (color != Color.rgb(red, green, blue)) {
                //update color only if we receive it
                color = Color.rgb(red, green, blue);
            }
        }

        // The model and the view both get the final color, so the model's color is what the next
        // update starts from when no channel values arrive.
        rgbWidget.setColor(color);
        rgbView.setColor(color);

        // The header needs the cache to look up pin labels, so it is left untouched until a cache
        // is set.
        if (getDataStreamProvider() != null) {
            updateHeader(rgbWidget, color, rgbHeader, isEnabled(), getDataStreamProvider());
        }
    }

    /**
     * Builds a header entry such as "V1 : 200" from a pin label and a formatted value.
     */
    private static String joinLabel(String label, String val) {
        return String.format("%s : %s", label, val);
    }

    /**
     * Fills the header text from a color. Split mode hides the title and, when enabled is false,
     * prefixes each channel with its own pin's label. Joined mode shows the title, using pin 0's
     * label only when enabled is false, and shows plain numbers for the channels. A pin missing
     * from the cache falls back to the bare number or an empty title.
     */
    private static void updateHeader(RGB rgbWidget,
                                     int color,
                                     RGBWidgetHeader header,
                                     boolean enabled,
                                     DataStreamCache dataStreamCache) {
        // Each channel is 0 to 255, taken from the packed color, e.g. 0xFFFF8000 gives 255, 128
        // and 0. The values are held as floats only to be formatted.
        float red = Color.red(color);
        float green = Color.green(color);
        float blue = Color.blue(color);

        if (rgbWidget.isSplit()) {
            header.setShowTitle(false);
            if (!enabled) {
                // Each channel looks up the stream for its own slot index, so a missing pin only
                // affects that channel's text.
                BaseDataStream dataStream = dataStreamCache.getDataStream(rgbWidget.getDataStream(0));
                if (dataStream != null) {
                    header.setRed(joinLabel(dataStream.getPinLabel(), FORMAT.format(red)));
                } else {
                    header.setRed(FORMAT.format(red));
                }

                dataStream = dataStreamCache.getDataStream(rgbWidget.getDataStream(1));
                if (dataStream != null) {
                    header.setGreen(joinLabel(dataStream.getPinLabel(), FORMAT.format(green)));
                } else {
                    header.setGreen(FORMAT.format(green));
                }


                dataStream = dataStreamCache.getDataStream(rgbWidget.getDataStream(2));
                if (dataStream != null) {
                    header.setBlue(joinLabel(dataStream.getPinLabel(), FORMAT.format(blue)));
                } else {
                    header.setBlue(FORMAT.format(blue));
                }
            } else {
                header.setRed(FORMAT.format(red));
                header.setGreen(FORMAT.format(green));
                header.setBlue(FORMAT.format(blue));
            }
        } else {
            header.setShowTitle(true);

            if (!enabled) {
                BaseDataStream dataStream = dataStreamCache.getDataStream(rgbWidget.getDataStream(0));
                if (dataStream != null) {
                    header.setTitle(dataStream.getPinLabel());
                } else {
                    // An empty title is set rather than leaving the title unchanged, so a label
                    // from an earlier call does not linger.
                    header.setTitle("");
                }
            } else {
                header.setTitle("");
            }

            header.setRed(FORMAT.format(red));
            header.setGreen(FORMAT.format(green));
            header.setBlue(FORMAT.format(blue));
        }
    }

    /**
     * Bridges RGBView callbacks to the bound RGB model. It stores each picked color, refreshes the
     * header and, when a send is requested, writes the channel values and sends write actions
     * through the sink. The widget and header come from bind and the cache from setDataSource, and
     * reset clears all three; the sink and the sendOnRelease flag survive reset.
     */
    private static class RgbColorListener implements RGBView.OnColorChangedListener {

        /**
         * This color is used as the "no previous color" mark after bind().
         */
        static final int DEFAULT_COLOR = -14367602;
        private RGB widget;
        private RGBWidgetHeader header;
        private DataStreamCache dataSource;
        private ActionListener actionSink;

        /**
         * Reused buffer for split-mode actions. It is cleared after sending, so each call sends
         * only the actions it built.
         */
        private final ArrayList<ServerAction> pendingActions = new ArrayList<>();

        /**
         * The last color processed; a repeat of it skips the header refresh unless a send is
         * requested.
         */
        private int lastColor;
        private boolean sendOnRelease;

        /**
         * colorAlpha is the packed color from the view. dataSend forces the header refresh and the
         * value write even when the color is unchanged. immediate is copied onto each action
         * built.
         */
        private void applyColor(int colorAlpha, boolean dataSend, boolean immediate) {
            if (widget == null) {
                return;
            }
            // The model color is updated on every callback, even when nothing else follows.
            widget.setColor(colorAlpha);

            // Example: dragging over the same color twice with dataSend false skips the second
            // pass, while a release on that color with dataSend true still writes and sends.
            if (lastColor != colorAlpha || dataSend) {
                if (dataSource != null) {
                    updateHeader(widget, colorAlpha, header, sendOnRelease, dataSource);
                }

                if (dataSend) {
                    int redValue = Color.red(colorAlpha);
                    String red = FORMAT.format(redValue);

                    int greenValue = Color.green(colorAlpha);
                    String green = FORMAT.format(greenValue);

                    int blueValue = Color.blue(colorAlpha);
                    String blue = FORMAT.format(blueValue);

                    // Split mode writes each formatted channel into its own slot before building
                    // any actions, so the model holds the values even when no action can be sent.
                    if (widget.isSplit()) {
                        widget.setValue(0, red);
                        widget.setValue(1, green);
                        widget.setValue(2, blue);

                        // No actions are built when the widget is not ready or no sink or cache is
                        // set. An empty pin, or one missing from the cache, is skipped without
                        // blocking the other channels.
                        if (widget.isReadyForHardwareAction() && actionSink != null && dataSource != null) {
                            if (widget.getDataStream(0).isNotEmpty()) {
                                ValueDataStream dataStream = dataSource.getDataStream(widget.getDataStream(0));
                                if (dataStream != null) {
                                    // Each action carries the target id, the widget, the resolved
                                    // stream and the channel text, and the widget's frequency is
                                    // copied onto it.
                                    WriteValueAction action = WriteValueAction.obtain(widget.getTargetId(),
                                            widget, dataStream, red);
                                    action.setImmediate(immediate);
                                    action.setFrequency(widget.getFrequency());
                                    pendingActions.add(action);
                                }
                            }

                            if (widget.getDataStream(1).isNotEmpty()) {
                                ValueDataStream dataStream = dataSource.getDataStream(widget.getDataStream(1));
                                if (dataStream != null) {
                                    WriteValueAction action = WriteValueAction.obtain(widget.getTargetId(),
                                            widget, dataStream, green);
                                    action.setImmediate(immediate);
                                    action.setFrequency(widget.getFrequency());
                                    pendingActions.add(action);
                                }
                            }

                            if (widget.getDataStream(2).isNotEmpty()) {
                                ValueDataStream dataStream = dataSource.getDataStream(widget.getDataStream(2));
                                if (dataStream != null) {
                                    WriteValueAction action = WriteValueAction.obtain(widget.getTargetId(),
                                            widget, dataStream, blue);
                                    action.setImmediate(immediate);
                                    action.setFrequency(widget.getFrequency());
                                    pendingActions.add(action);
                                }
                            }

                            // The actions are sent only after all three channels have been
                            // checked, and the buffer is then emptied.
                            if (!pendingActions.isEmpty()) {
                                for (ServerAction action : pendingActions) {
                                    actionSink.sendAction(action);
                                }
                                pendingActions.clear();
                            }
                        }

                    } else {
                        // In joined mode the one message is stored in all three slots, and only
                        // pin 0's stream gets an action.
                        String joinedValue = HardwareMessage.create(new String[]{red, green, blue});
                        widget.setValue(0, joinedValue);
                        widget.setValue(1, joinedValue);
                        widget.setValue(2, joinedValue);

                        if (widget.isReadyForHardwareAction()
                                && widget.getDataStream(0).isNotEmpty()
                                && actionSink != null
                                && dataSource != null) {
                            final ValueDataStream dataStream = this.dataSource.getDataStream(widget.getDataStream(0));
                            if (dataStream != null) {
                                WriteValueAction action = WriteValueAction.obtain(widget.getTargetId(),
                                        widget, dataStream, joinedValue);
                                action.setImmediate(immediate);
                                action.setFrequency(widget.getFrequency());
                                actionSink.sendAction(action);
                            }
                        }
                    }
                }

                // lastColor moves only when this block ran, so it always holds the last color that
                // was actually processed.
                lastColor = colorAlpha;
            }
        }

        @Override
        public void onColorChanged(RGBView colorPickerView, int colorAlpha) {
            if (widget == null) {
                return;
            }

            // During a drag, values are sent only when send-on-release is off, and the action is
            // not marked immediate.
            applyColor(colorAlpha, !widget.isSendOnReleaseOn(), false);
        }

        @Override
        public void onColorSelected(RGBView colorPickerView, int colorAlpha) {
            if (widget == null) {
                return;
            }

            // On release, values are sent only when send-on-release is on, and the action is
            // marked immediate. Combined with onColorChanged, each gesture sends through exactly
            // one of the two paths.
            applyColor(colorAlpha, widget.isSendOnReleaseOn(), true);
        }

        /**
         * actionSink and sendOnRelease are kept, so they do not need to be set again after the
         * next bindData.
         */
        void reset() {
            this.widget = null;
            this.header = null;
            this.dataSource = null;
        }

        public void setActionSink(ActionListener actionSink) {
            this.actionSink = actionSink;
        }

        public void setSendOnRelease(boolean sendOnRelease) {
            this.sendOnRelease = sendOnRelease;
        }

        public void setDataSource(DataStreamCache dataStreamCache) {
            this.dataSource = dataStreamCache;
        }

        /**
         * Resets lastColor to DEFAULT_COLOR, so the next call treats any other color as new and
         * refreshes the header.
         */
        void bind(RGB rgbWidget, RGBWidgetHeader header) {
            lastColor = DEFAULT_COLOR;
            this.widget = rgbWidget;
            this.header = header;
        }
    }

}
