/*
 * Drives an RGB light dashboard widget. bindData finds the light view, palette buttons, animation
 * controls and labels in the inflated layout. It hands them, with the stream cache and default
 * animation colors, to one private event handler. updateView copies a RgbLightControl's state into
 * those views (palette format, slider position, output on/off, selected palette button) and
 * reseeds the handler's last-sent color and brightness. User input flows back through the handler,
 * which updates the control and sends a pin's value as a WriteValueAction to the action listener.
 * bindData must run before updateView and releaseView, which dereference the views it looks up.
 */
package app.dashboard.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.datastream2.DataStreamCache;
import app.valuetext.ValueRangeHelper;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.DashboardStrings;
import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.WidgetColorIds;
import cc.zenbefen.dashboard.WidgetDimenIds;
import cc.zenbefen.dashboard.WidgetLayoutIds;
import cc.zenbefen.dashboard.views.rgblight.ControlButton;
import cc.zenbefen.dashboard.views.rgblight.PaletteButton;
import cc.zenbefen.dashboard.views.rgblight.RGBLightView;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.RgbLightControl;

/**
 * Value types: 0 - single color, 1 - color, 2 - animation.
 * Pins: 0 - color, 1 - output, 2 - brightness, 3 - animation speed.
 */
public class RgbLightWidget extends BaseWidget {

    /**
     * Receives every color, brightness, controls-alpha and click callback for one widget instance.
     * It mirrors the widget's view references so it can update selection states and sliders
     * itself. It writes changes into the bound control and forwards them as write actions.
     */
    private static class RgbLightEventHandler
            implements
            RGBLightView.OnColorChangedListener,
            RGBLightView.OnColorSelectedListener,
            RGBLightView.OnControlsAlphaChangedListener,
            RGBLightView.OnBrightnessChangedListener,
            View.OnClickListener {

        /**
         * Receives the built write actions; while it is null, sendValue drops every change.
         */
        private ActionListener actionListener;

        /**
         * Set by bindControl on each updateView and cleared by clearReferences; each callback
         * returns early or does nothing while it is null.
         */
        private RgbLightControl control;
        private RGBLightView lightView;
        private PaletteButton colorPaletteButton;
        private PaletteButton singlePaletteButton;

        private ControlButton animationToggleButton;
        private PaletteButton animationPaletteButton;

        /**
         * Default colors handed to a control whose animation colors are still null when the
         * animation palette or toggle is clicked; empty until bindData parses the default palette.
         */
        private int[] animationColors = new int[0];

        private ControlButton settingsButton;

        private ThemedTextView firstLabel;
        private ThemedTextView secondLabel;

        private View.OnClickListener extraClickListener;

        /**
         * Maps a control's pin stream to the stream to write to; when null, the control's own
         * stream is used unchanged.
         */
        private DataStreamCache streamResolver;

        /**
         * Last color, brightness and speed pushed into the control; equal repeated values from the
         * slider or palette are dropped instead of resent.
         */
        private int lastColor = Color.WHITE;
        private int lastBrightness = 100;
        private int lastSpeed = 10000;

        /**
         * When true, choosing the color palette resets the control to white and shows format 2
         * with a theme color; bindData sets it from the compact palette flag.
         */
        private boolean resetColorOnSelect = false;

        /**
         * Writes a picked color and hue angle to pin 0. onDetached is true for a final selection,
         * which is always sent as immediate. Intermediate drag updates are sent non-immediate, and
         * only when send-on-release is off.
         */
        private void sendColor(int color, float angle, boolean onDetached) {
            RgbLightControl control = this.control;
            if (control == null) {
                return;
            }

            if (onDetached) {
                // Equal colors are skipped so repeated callbacks for the same color send nothing.
                if (lastColor == color) return;
                lastColor = color;

                if (control.getAngle() != angle) control.setAngle(angle);
                control.setColor(color);
                sendValue(this.control, 0, true);
            } else if (!control.isSendOnReleaseOn()) {
                // With send-on-release on, drag updates skip this branch entirely and leave
                // lastColor unchanged, so the final detached callback still differs from it and
                // gets sent.
                if (lastColor == color) return;
                lastColor = color;

                if (this.control.getAngle() != angle) this.control.setAngle(angle);
                this.control.setColor(color);
                sendValue(this.control, 0, false);
            }
        }

        /**
         * Sends the control's current text value for one pin. Nothing is sent if the control is
         * not ready for hardware actions, no listener is set, the pin's value is empty, or the
         * resolved target stream is empty.
         */
        private void sendValue(RgbLightControl control, int pinId, boolean isDetached) {
            if (!control.isReadyForHardwareAction() || actionListener == null) return;

            String newValue = control.getValue(pinId);
            if (TextUtils.isEmpty(newValue)) return;

            ValueDataStream targetStream = null;

            DataStreamCache resolver = streamResolver;
            // Resolving through the cache lets the write go to the stream object the cache holds
            // for this pin rather than the control's copy.
            DataStream dataStream = control.getDataStream(pinId);

            if (resolver != null) {
                targetStream = resolver.getDataStream(dataStream);
            } else {
                targetStream = dataStream;
            }

            if (!BaseDataStream.isNotEmpty(targetStream)) {
                return;
            }

            WriteValueAction action = WriteValueAction.obtain(
                    control.getTargetId(),
                    control,
                    targetStream,
                    newValue
            );
            // Detached (final) changes are marked immediate; the control's frequency is passed
            // along so the listener can space out non-immediate writes.
            action.setImmediate(isDetached);
            action.setFrequency(control.getFrequency());

            actionListener.sendAction(action);
        }

        /**
         * Final color pick from the light view, sent as an immediate write.
         */
        @Override
        public void onColorSelected(int color, float hue) {
            sendColor(color, hue, true);
        }

        /**
         * The slider controls animation speed on pin 3 when the value type is animation (2), and
         * brightness on pin 2 otherwise. Final and drag updates follow the same
         * immediate/send-on-release split as sendColor.
         */
        @Override
        public void onBrightnessChanged(int sliderValue, boolean onDetached) {
            RgbLightControl control = this.control;
            if (control == null) return;

            //for Animation
            if (control.getValueType() == 2) {
                if (onDetached) {
                    if (lastSpeed == sliderValue) return;
                    lastSpeed = sliderValue;

                    // Speed is stored as the raw slider value, with no scaling.
                    control.setAnimationSpeed(sliderValue);
                    sendValue(control, 3, true);
                } else if (!control.isSendOnReleaseOn()) {
                    if (lastSpeed == sliderValue) return;
                    lastSpeed = sliderValue;

                    control.setAnimationSpeed(sliderValue);
                    sendValue(control, 3, false);
                }
            } else {  //for Single
                //for Color
                if (onDetached) {
                    // Scales the slider back to a percentage with integer division: slider 7550
                    // gives 755000 / 10000 = 75, and 50 gives 0.
                    int value = sliderValue * 100 / 10000;

                    if (lastBrightness == value) return;
                    lastBrightness = value;

                    control.setBrightness(value);
                    sendValue(control, 2, true);
                } else if (!control.isSendOnReleaseOn()) {
                    int value = sliderValue * 100 / 10000;

                    if (lastBrightness == value) return;
                    lastBrightness = value;

                    control.setBrightness(value);
                    sendValue(control, 2, false);
                }
            }
        }

        /**
         * Shows or hides the animation toggle, settings button and both labels by alpha. Anything
         * but animation type (or no control) forces alpha 0. Only 255 enables them: 255 gives 1.0
         * and enabled, while 128 gives about 0.50 but still disabled.
         */
        @Override
        public void onControlsAlphaChanged(int alpha) {
            RgbLightControl control = this.control;
            if (control == null || control.getValueType() != 2) {
                alpha = 0;
            }

            // All four views must be present; a layout missing any of them leaves the controls
            // untouched.
            if (animationToggleButton == null ||
                    firstLabel == null ||
                    settingsButton == null ||
                    secondLabel == null) return;

            animationToggleButton.setEnabled(alpha == 255);
            firstLabel.setEnabled(alpha == 255);
            settingsButton.setEnabled(alpha == 255);
            secondLabel.setEnabled(alpha == 255);

            float alphaF = alpha / 255.0f;
            animationToggleButton.setAlpha(alphaF);
            firstLabel.setAlpha(alphaF);
            settingsButton.setAlpha(alphaF);
            secondLabel.setAlpha(alphaF);
        }

        /**
         * Intermediate color while dragging, subject to send-on-release.
         */
        @Override
        public void onColorChanged(int color, float hue) {
            sendColor(color, hue, false);
        }

        /**
         * Drops view and control references when the widget's view is released. actionListener,
         * extraClickListener and the last-sent values are kept.
         */
        void clearReferences() {
            control = null;
            lightView = null;
            colorPaletteButton = null;
            singlePaletteButton = null;
            animationPaletteButton = null;
            animationToggleButton = null;
            firstLabel = null;
            settingsButton = null;
            secondLabel = null;
            streamResolver = null;
        }

        /**
         * Takes the control shown by updateView and reseeds the dedupe cache from it, so the first
         * change after a rebind compares against the control's stored color and brightness;
         * lastSpeed is not reseeded.
         */
        void bindControl(RgbLightControl control) {
            this.control = control;
            lastColor = control.getColor();
            lastBrightness = control.getBrightness();
        }

        void setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void setAnimationPaletteButton(PaletteButton animationPaletteButton) {
            this.animationPaletteButton = animationPaletteButton;
        }

        void setSettingsButton(ControlButton settingsButton) {
            this.settingsButton = settingsButton;
        }

        void setAnimationToggleButton(ControlButton animationToggleButton) {
            this.animationToggleButton = animationToggleButton;
        }

        void setColorPaletteButton(PaletteButton colorPaletteButton) {
            this.colorPaletteButton = colorPaletteButton;
        }

        void setSinglePaletteButton(PaletteButton singlePaletteButton) {
            this.singlePaletteButton = singlePaletteButton;
        }

        void setAnimationColors(int[] animationColors) {
            this.animationColors = animationColors;
        }

        /**
         * Dispatches on which registered view was clicked. The three palette buttons switch value
         * type and send pin 0. The toggle flips animation mode, and the settings button forwards
         * to the extra listener. Any other view, in the shown registrations only the light view,
         * toggles the output pin 1.
         */
        @Override
        public void onClick(View v) {
            RgbLightControl control = this.control;
            if (control == null) {
                return;
            }

            // Copied to a local so the identity check and the setSelected calls use the same
            // reference.
            PaletteButton colorPaletteButton = this.colorPaletteButton;
            if (v == colorPaletteButton) {   //Color button is clicked
                if (colorPaletteButton != null) {
                    colorPaletteButton.setSelected(true);
                }
                if (singlePaletteButton != null) {
                    singlePaletteButton.setSelected(false);
                }
                if (this.animationPaletteButton != null) {
                    this.animationPaletteButton.setSelected(false);
                }
                // Value type 1 is the color palette.
                control.setValueType(1);

                if (resetColorOnSelect) {
                    control.setColor(Color.WHITE);  //reset color value
                }

                RGBLightView lightView = this.lightView;
                if (lightView != null) {
                    if (resetColorOnSelect) {
                        int color = ContextCompat.getColor(v.getContext(), WidgetColorIds.thirdColorId);
                        // Palette format 2 is the compact color palette, drawn with a theme color
                        // instead of the control's stored color.
                        lightView.setPaletteColors(2, color);
                    } else {
                        if (control.isAngleEnabled()) {
                            lightView.setPaletteAndHue(1, control.getAngle(), control.getColor());
                        } else {
                            lightView.setPaletteColors(1, control.getColor());
                        }
                    }

                    if (control.isPinNotEmpty(2)) {
                        lightView.setSliderVisible(true);
                        // Brightness percent is scaled up to the 0–10000 slider range: 75 becomes
                        // 7500.
                        lightView.setSliderValue(control.getBrightness() * 10000 / 100);
                    } else {
                        lightView.setSliderVisible(false);
                    }
                }

                // Leaving animation mode always hides the animation controls.
                onControlsAlphaChanged(0);  //animation controls are hidden

                // The new value type and color are written at once through pin 0.
                sendValue(control, 0, true);
            } else if (v == this.singlePaletteButton) {    //Single button is clicked
                if (colorPaletteButton != null) {
                    colorPaletteButton.setSelected(false);
                }
                if (this.singlePaletteButton != null) {
                    this.singlePaletteButton.setSelected(true);
                }
                if (this.animationPaletteButton != null) {
                    this.animationPaletteButton.setSelected(false);
                }
                // Value type 0 is single color.
                control.setValueType(0);

                RGBLightView lightView = this.lightView;
                if (lightView != null) {
                    if (control.isAngleEnabled()) {
                        lightView.setPaletteAndHue(0, control.getAngle(), control.getColor());
                    } else {
                        lightView.setPaletteColors(0, control.getColor());
                    }

                    if (control.isPinNotEmpty(2)) {
                        lightView.setSliderVisible(true);
                        lightView.setSliderValue(control.getBrightness() * 10000 / 100);
                    } else {
                        lightView.setSliderVisible(false);
                    }
                }

                onControlsAlphaChanged(0);  //animation controls are hidden

                sendValue(control, 0, true);
            } else if (v == this.animationPaletteButton) {
                if (colorPaletteButton != null) {
                    colorPaletteButton.setSelected(false);
                }
                if (this.singlePaletteButton != null) {
                    this.singlePaletteButton.setSelected(false);
                }
                if (this.animationPaletteButton != null) {
                    this.animationPaletteButton.setSelected(true);
                }
                // Value type 2 is animation.
                control.setValueType(2);

                if (control.getAnimationColors() == null) {
                    //default animation colors are not set
                    control.setAnimationColors(animationColors);
                }

                // Animation mode 0 is cycle and shows palette format 3; any other mode shows
                // format 4.
                boolean cycle = control.getAnimationMode() == 0;

                RGBLightView lightView = this.lightView;
                if (lightView != null) {
                    lightView.setPaletteColors(
                            cycle ? 3 : 4,
                            control.getAnimationColors());

                    // The length check comes before reading pin 3, so controls with three or fewer
                    // streams never show a speed slider.
                    if (control.getDataStreams().length > 3
                            && control.isPinNotEmpty(3)) {
                        lightView.setSliderVisible(true);
                        lightView.setSliderValue(control.getAnimationSpeed());
                    } else {
                        lightView.setSliderVisible(false);
                    }
                }

                if (animationToggleButton != null &&
                        firstLabel != null &&
                        settingsButton != null &&
                        secondLabel != null) {
                    firstLabel.setText(cycle ? DashboardStrings.animationCycle : DashboardStrings.animationSingleColor);
                    animationToggleButton.setImageResource(
                            cycle ? DrawableIds.icAnimationCycle : DrawableIds.icAnimationSingleColor);
                    animationToggleButton.setSelected(cycle);

                    ValueDataStream valueDataStream = null;
                    DataStreamCache resolver = streamResolver;
                    DataStream dataStream = control.getDataStream(1);

                    if (resolver != null) {
                        valueDataStream = resolver.getDataStream(dataStream);
                    } else {
                        valueDataStream = dataStream;
                    }

                    // The animation controls become usable only while the output stream's current
                    // value counts as bound (on); a missing stream keeps them hidden.
                    if (valueDataStream != null &&
                            ValueRangeHelper.isBoundValue(
                                    valueDataStream, control.getValue(1))) {
                        onControlsAlphaChanged(255);
                    } else {
                        onControlsAlphaChanged(0);
                    }
                }

                sendValue(control, 0, true);
            } else if (v == animationToggleButton) {
                if (animationToggleButton != null) {
                    // Flips the toggle's selected state; selected means cycle (mode 0), unselected
                    // single color (mode 1).
                    boolean cycle = !animationToggleButton.isSelected();
                    animationToggleButton.setSelected(cycle);
                    control.setAnimationMode(cycle ? 0 : 1);
                    if (firstLabel != null) {
                        firstLabel.setText(cycle ?
                                DashboardStrings.animationCycle : DashboardStrings.animationSingleColor);
                    }
                    // Always true here because the enclosing check already passed.
                    if (animationToggleButton != null) {
                        animationToggleButton.setImageResource(
                                cycle ?
                                        DrawableIds.icAnimationCycle : DrawableIds.icAnimationSingleColor);
                    }

                    if (control.getAnimationColors() == null) {
                        //default animation colors are not set
                        control.setAnimationColors(animationColors);
                    }

                    RGBLightView lightView = this.lightView;
                    if (lightView != null) {
                        lightView.setPaletteColors(
                                cycle ? 3 : 4,
                                control.getAnimationColors());
                    }
                }
                sendValue(control, 0, true);
            } else if (v == settingsButton) {
                // Forwarded with the clicked view's parent as the source view.
                View.OnClickListener extraClickListener = this.extraClickListener;
                if (extraClickListener != null) {
                    extraClickListener.onClick((View) v.getParent());
                }
            } else {
                // Output on/off toggle for pin 1.
                ValueDataStream valueDataStream = null;

                DataStream dataStream = control.getDataStream(1);

                DataStreamCache resolver = streamResolver;
                if (resolver != null) {
                    valueDataStream = resolver.getDataStream(dataStream);
                } else {
                    valueDataStream = dataStream;
                }

                // The new state is the opposite of whether the current value is bound. A missing
                // stream gives off and a null value, which sendValue then drops as empty.
                boolean on = valueDataStream != null &&
                        !ValueRangeHelper.isBoundValue(
                                valueDataStream, control.getValue(1));

                String newValue = valueDataStream == null ? null :
                        ValueRangeHelper.getBoundText(valueDataStream, on);

                RGBLightView lightView = this.lightView;
                if (lightView != null) {
                    // The light view animates to the new state before the value is written and
                    // sent immediately.
                    lightView.setSelectedAndAnimate(on);
                }
                control.setValue(1, newValue);

                sendValue(control, 1, true);
            }
        }

        public void setExtraClickListener(View.OnClickListener extraClickListener) {
            this.extraClickListener = extraClickListener;
        }

        void setSecondLabel(ThemedTextView secondLabel) {
            this.secondLabel = secondLabel;
        }

        void setFirstLabel(ThemedTextView firstLabel) {
            this.firstLabel = firstLabel;
        }

        void setLightView(RGBLightView lightView) {
            this.lightView = lightView;
        }

        void setResetColorOnSelect(boolean resetColor) {
            this.resetColorOnSelect = resetColor;
        }

        public void setStreamResolver(DataStreamCache streamResolver) {
            this.streamResolver = streamResolver;
        }
    }

    private RGBLightView lightView;

    private PaletteButton colorPaletteButton;
    private PaletteButton singlePaletteButton;

    private ControlButton animationToggleButton;
    private PaletteButton animationPaletteButton;

    private ControlButton settingsButton;

    private ThemedTextView firstLabel;
    private ThemedTextView secondLabel;

    /**
     * One handler per widget, reused across bind/release cycles; only its references are replaced
     * or cleared.
     */
    private final RgbLightEventHandler eventHandler = new RgbLightEventHandler();

    /**
     * Read from a boolean resource in bindData; selects the compact color palette type and the
     * reset-to-white behavior.
     */
    private boolean compactPalette = false;

    private int[] defaultColors = new int[0];

    public RgbLightWidget() {
        super(LayoutIds.rgbLightWidget);
    }

    /**
     * Styles both labels with the theme's label text style, copied and set not to uppercase. It
     * does nothing if bindData found neither label or only one of them.
     */
    @Override
    protected void applyViewTheme(Context context, View rootView, AppTheme theme, Widget widget) {
        if (firstLabel == null || secondLabel == null) {
            return;
        }

        TextStyle textStyle = new TextStyle(theme.getTextStyle(theme.widgetSettings.body.getLabelTextStyle()));
        textStyle.setUppercase(false);
        firstLabel.applyTextStyle(theme, textStyle);
        secondLabel.applyTextStyle(theme, textStyle);

        // Both labels use the theme's light colour at 0.7, readable on the widget's dark background.
        int labelColor = theme.getLightColor(0.7f);
        firstLabel.setTextColor(labelColor);
        secondLabel.setTextColor(labelColor);
    }

    /**
     * Loads default animation colors and the compact flag from resources, then looks up the views.
     * The light view and both palette buttons are used without null checks, so the layout must
     * contain them. The animation toggle, animation palette and settings button may be absent and
     * are wired only when found.
     */
    @Override
    protected void bindData(Context context, View rootView, Widget widget) {
        Resources rs = context.getResources();
        compactPalette = rs.getBoolean(WidgetDimenIds.firstDimenId);
        String[] defaultPalette = rs.getStringArray(WidgetLayoutIds.layoutId);

        // Only the first array entry is used, split on ';': an entry with three colors yields
        // three ints. Color.parseColor throws IllegalArgumentException on any unrecognized color
        // string.
        String[] colors = defaultPalette[0].split(";");
        defaultColors = new int[colors.length];

        int i = 0;
        for (String color : colors) {
            defaultColors[i++] = Color.parseColor(color);
        }
        // The handler shares this same array, not a copy.
        eventHandler.setAnimationColors(defaultColors);

        lightView = (RGBLightView)
                rootView.findViewById(DashboardIds.rgbLightView);
        lightView.setOnBrightnessChangedListener(eventHandler);
        lightView.setOnColorChangedListener(eventHandler);
        lightView.setOnColorSelectedListener(eventHandler);
        lightView.setOnControlsAlphaChangedListener(eventHandler);
        lightView.setOnClickListener(eventHandler);

        animationToggleButton = (ControlButton)
                rootView.findViewById(DashboardIds.animationToggleButton);
        if (animationToggleButton != null) {
            animationToggleButton.setOnClickListener(eventHandler);
        }
        firstLabel = (ThemedTextView) rootView.findViewById(DashboardIds.firstLabel);
        settingsButton = (ControlButton)
                rootView.findViewById(DashboardIds.settingsButton);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(eventHandler);
        }
        secondLabel = (ThemedTextView) rootView.findViewById(DashboardIds.secondLabel);

        singlePaletteButton = (PaletteButton)
                rootView.findViewById(DashboardIds.singlePaletteButton);
        singlePaletteButton.setOnClickListener(eventHandler);
        colorPaletteButton = (PaletteButton)
                rootView.findViewById(DashboardIds.colorPaletteButton);
        colorPaletteButton.setOnClickListener(eventHandler);

        // Compact resources switch the color button to palette type 2, matching the format used
        // for color mode in updateView.
        if (compactPalette) {
            colorPaletteButton.setPaletteType(2);
        }

        animationPaletteButton = (PaletteButton)
                rootView.findViewById(DashboardIds.animationPaletteButton);
        if (animationPaletteButton != null) {
            animationPaletteButton.setOnClickListener(eventHandler);
        }

        // Seeds the resolver with the current provider; setDataStreamProvider keeps it in sync if
        // the provider changes later.
        eventHandler.setStreamResolver(getDataStreamProvider());
        eventHandler.setResetColorOnSelect(compactPalette);
        eventHandler.setLightView(lightView);
        eventHandler.setColorPaletteButton(colorPaletteButton);
        eventHandler.setSinglePaletteButton(singlePaletteButton);
        eventHandler.setAnimationPaletteButton(animationPaletteButton);
        eventHandler.setAnimationToggleButton(animationToggleButton);
        eventHandler.setSettingsButton(settingsButton);
        eventHandler.setFirstLabel(firstLabel);
        eventHandler.setSecondLabel(secondLabel);
    }

    /**
     * Detaches every listener set in bindData, then clears the handler's references so it no
     * longer points at released views.
     */
    @Override
    protected void releaseView(View rootView) {
        singlePaletteButton.setOnClickListener(null);
        colorPaletteButton.setOnClickListener(null);
        if (animationPaletteButton != null) {
            animationPaletteButton.setOnClickListener(null);
        }
        if (animationToggleButton != null) {
            animationToggleButton.setOnClickListener(null);
        }
        if (settingsButton != null) {
            settingsButton.setOnClickListener(null);
        }
        lightView.setOnColorChangedListener(null);
        lightView.setOnColorSelectedListener(null);
        lightView.setOnControlsAlphaChangedListener(null);
        lightView.setOnBrightnessChangedListener(null);
        lightView.setOnClickListener(null);

        eventHandler.clearReferences();
        lightView = null;
    }

    @Override
    public void setActionListener(View view, ActionListener actionListener) {
        super.setActionListener(view, actionListener);
        eventHandler.setActionListener(actionListener);
    }

    /**
     * Does not call super; the click listener is only reached through the settings button via the
     * handler.
     */
    @Override
    public void setClickListener(View rootView, Widget widget, View.OnClickListener clickListener) {
        eventHandler.setExtraClickListener(clickListener);
    }

    @Override
    public void applyEnabledState(View rootView, Widget prevWidget, boolean enabled) {
        // The light view's enabled state follows the widget's.
        super.applyEnabledState(rootView, prevWidget, enabled);
        lightView.setEnabled(enabled);
    }

    @Override
    public void setDataStreamProvider(DataStreamCache dataStreamProvider) {
        super.setDataStreamProvider(dataStreamProvider);
        eventHandler.setStreamResolver(dataStreamProvider);
    }

    /**
     * Renders a control into the views after bindData. It picks a palette format from the value
     * type and positions the slider from brightness or speed. It reflects the output pin's on/off
     * state and selects the matching palette button.
     */
    @Override
    public void updateView(View rootView, Widget widget) {
        super.updateView(rootView, widget);
        RgbLightControl control = (RgbLightControl) widget;

        eventHandler.bindControl(control);

        lightView.setIcon(control.getIconName());

        int valueType = control.getValueType();
        // An animation value type is rewritten on the control to single color (0) with white
        // before anything is drawn, so the code below sees type 0 for it.
        if (valueType == 2) {
            //animation falls back to single color
            valueType = 0;
            control.setValueType(valueType);
            control.setColor(Color.WHITE);
        }

        if (valueType == 1) { //color
            // Color mode uses palette format 2 when compact, 1 otherwise.
            int format = compactPalette ? 2 : 1;
            if (control.isAngleEnabled()) {
                lightView.setPaletteAndHue(format, control.getAngle(), control.getColor());
            } else {
                lightView.setPaletteColors(format, control.getColor());
            }
        } else if (valueType == 2) { //animation
            boolean cycle = control.getAnimationMode() == 0;

            int type = (cycle ? 3 : 4);
            if (animationToggleButton != null && settingsButton != null &&
                    firstLabel != null && secondLabel != null) {
                animationToggleButton.setSelected(cycle);
                firstLabel.setText(cycle ? DashboardStrings.animationCycle : DashboardStrings.animationSingleColor);
                animationToggleButton.setImageResource(
                        cycle ?
                                DrawableIds.icAnimationCycle : DrawableIds.icAnimationSingleColor);
            }
            if (control.getAnimationColors() == null) {
                //default animation colors are not set
                control.setAnimationColors(defaultColors);
            }
            lightView.setPaletteColors(type, control.getAnimationColors());
        } else { //single color
            if (control.isAngleEnabled()) {
                lightView.setPaletteAndHue(0, control.getAngle(), control.getColor());
            } else {
                lightView.setPaletteColors(0, control.getColor());
            }
        }

        if (valueType == 2) {
            if (control.getDataStreams().length > 3
                    && control.isPinNotEmpty(3)) {
                lightView.setSliderVisible(true);

                ValueDataStream dataStream = control.getDataStream(3);
                if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) dataStream.getValueType();
                    int min = intValueType.getMin();
                    int max = intValueType.getMax();

                    // Maps the value onto the 0–10000 slider from the stream's int bounds, taking
                    // min and max in either order. Min 0, max 255 and brightness 128 give 128 *
                    // 10000 / 255 = 5019.
                    int range = max < min ? min - max : max - min;
                    int value = max < min ? control.getAnimationSpeed() - max : control.getAnimationSpeed() - min;

                    lightView.setSliderValue(value * 10000 / range);
                } else {
                    lightView.setSliderValue(
                            control.getAnimationSpeed() * 10000 / 10000);
                }
            } else {
                lightView.setSliderVisible(false);
            }
        } else {
            if (control.isPinNotEmpty(2)) {
                lightView.setSliderVisible(true);

                ValueDataStream dataStream = control.getDataStream(2);
                if (dataStream != null && dataStream.getValueType() instanceof IntValueType) {
                    IntValueType intValueType = (IntValueType) dataStream.getValueType();
                    int min = intValueType.getMin();
                    int max = intValueType.getMax();

                    int range = max < min ? min - max : max - min;
                    int value = max < min ? control.getBrightness() - max : control.getBrightness() - min;

                    lightView.setSliderValue(value * 10000 / range);
                } else {
                    // Without int bounds, brightness is treated as a 0–100 percent: 40 becomes
                    // 4000.
                    lightView.setSliderValue(
                            control.getBrightness() * 10000 / 100);
                }
            } else {
                lightView.setSliderVisible(false);
            }
        }

        // Pin 1 is the output on/off stream, resolved through the base widget.
        ValueDataStream valueDataStream = resolveDataStream(control.getDataStream(1));
        boolean buttonOn;

        // With no output stream the light view shows selected but cannot be clicked, and the
        // animation controls stay hidden.
        if (BaseDataStream.isEmpty(valueDataStream)) {
            lightView.setSelected(true);
            lightView.setClickable(false);
            buttonOn = false;
        } else {
            buttonOn = ValueRangeHelper.isBoundValue(
                    valueDataStream, control.getValue(1));
            lightView.setSelected(buttonOn);

            // Clicks are allowed only when the resolved stream is not empty.
            lightView.setClickable(valueDataStream.isNotEmpty());
        }

        // Animation controls are shown only when the output is on and the type is animation;
        // otherwise they are faded out and disabled.
        if (buttonOn && valueType == 2) {
            eventHandler.onControlsAlphaChanged(255);
        } else {
            eventHandler.onControlsAlphaChanged(0);
        }

        // Exactly one palette button ends up selected, matching the final value type.
        singlePaletteButton.setSelected(valueType == 0);
        colorPaletteButton.setSelected(valueType == 1);
        if (animationPaletteButton != null) {
            animationPaletteButton.setSelected(valueType == 2);
        }
    }
}
