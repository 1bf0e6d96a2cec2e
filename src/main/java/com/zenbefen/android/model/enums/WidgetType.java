/*
 * Turns a widget type name into a constant with find, and turns a constant into a widget with
 * createWidget, which builds the mapped class reflectively and stamps the constant on the result.
 * Several constants share one model class (SLIDER and VERTICAL_SLIDER, the step pairs, the level
 * displays), so the stored type, not the class, tells them apart. Support is derived from the
 * class: each constant mapped to NotSupportedWidget reports unsupported and has no doc page name.
 * Titles come from WidgetTypeMapper.
 */
package com.zenbefen.android.model.enums;

import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.AbstractStep;
import com.zenbefen.android.model.widget.controllers.AbstractStepSlider;
import com.zenbefen.android.model.widget.controllers.Button;
import com.zenbefen.android.model.widget.controllers.IconButton;
import com.zenbefen.android.model.widget.controllers.ImageButton;
import com.zenbefen.android.model.widget.controllers.LevelSlider;
import com.zenbefen.android.model.widget.controllers.LevelSliderWithSwitch;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.model.widget.controllers.RgbLightControl;
import com.zenbefen.android.model.widget.controllers.Slider;
import com.zenbefen.android.model.widget.controllers.SlopeControl;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;
import com.zenbefen.android.model.widget.displays.AbstractLevelDisplay;
import com.zenbefen.android.model.widget.displays.EnhancedGauge;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.model.widget.displays.Icon;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.Led;
import com.zenbefen.android.model.widget.displays.RadialGauge;
import com.zenbefen.android.model.widget.displays.Terminal;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.displays.gradientramp.GradientRamp;
import com.zenbefen.android.model.widget.displays.image.Image;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.interfaces.IconSegmentedControl;
import com.zenbefen.android.model.widget.interfaces.Menu;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.model.widget.interfaces.Text;
import com.zenbefen.android.model.widget.interfaces.TextInput;
import com.zenbefen.android.model.widget.interfaces.TimeInput;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.model.widget.interfaces.table.Table;
import com.zenbefen.android.model.widget.interfaces.tabs.Tabs;
import com.zenbefen.android.model.widget.other.AliasName;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.LinkImageButton;
import com.zenbefen.android.model.widget.other.Player;
import com.zenbefen.android.model.widget.other.webhook.WebHook;
import com.zenbefen.android.model.widget.weltera.WelteRa;

import app.qr.WidgetTypeMapper;

import java.util.Locale;

/**
 * Every widget kind: the model class the JSON "type" selects, its group in the widget box, and
 * whether the app shows it (sensors are phone-side widgets this app does not run).
 */
public enum WidgetType {
    BUTTON(Button.class, WidgetGroup.CONTROLLERS),
    STYLED_BUTTON(StyledButton.class, WidgetGroup.CONTROLLERS),
    ICON_BUTTON(IconButton.class, WidgetGroup.CONTROLLERS),
    IMAGE_BUTTON(ImageButton.class, WidgetGroup.CONTROLLERS),
    SWITCH(Switch.class, WidgetGroup.CONTROLLERS),
    SLIDER(Slider.class, WidgetGroup.CONTROLLERS),
    /**
     * Same class as SLIDER; only the stored type marks a widget as vertical.
     */
    VERTICAL_SLIDER(Slider.class, WidgetGroup.CONTROLLERS),
    STEP_SLIDER(AbstractStepSlider.class, WidgetGroup.CONTROLLERS),
    VERTICAL_STEP_SLIDER(AbstractStepSlider.class, WidgetGroup.CONTROLLERS),
    STEP(AbstractStep.class, WidgetGroup.CONTROLLERS),
    /**
     * STEP and VERTICAL_STEP share AbstractStep the same way, as do the two step sliders above.
     */
    VERTICAL_STEP(AbstractStep.class, WidgetGroup.CONTROLLERS),
    TWO_AXIS_JOYSTICK(TwoAxisJoystick.class, WidgetGroup.CONTROLLERS),
    RGB(RGB.class, WidgetGroup.CONTROLLERS),
    RGB_LIGHT_CONTROL(RgbLightControl.class, WidgetGroup.CONTROLLERS),
    SLOPE(SlopeControl.class, WidgetGroup.CONTROLLERS),
    LEVEL_SLIDER(LevelSlider.class, WidgetGroup.CONTROLLERS),
    LEVEL_SLIDER_WITH_SWITCH(LevelSliderWithSwitch.class, WidgetGroup.CONTROLLERS),

    /**
     * Builds a ValueDisplay; find matches the constant name, not the class name.
     */
    DIGIT4_DISPLAY(ValueDisplay.class, WidgetGroup.DISPLAYS),
    LABELED_VALUE_DISPLAY(LabeledValueDisplay.class, WidgetGroup.DISPLAYS),
    LED(Led.class, WidgetGroup.DISPLAYS),
    GAUGE(Gauge.class, WidgetGroup.DISPLAYS),
    RADIAL_GAUGE(RadialGauge.class, WidgetGroup.DISPLAYS),
    ENHANCED_GAUGE(EnhancedGauge.class, WidgetGroup.DISPLAYS),
    LCD(LCD.class, WidgetGroup.DISPLAYS),
    ENHANCED_GRAPH(SuperGraph.class, WidgetGroup.DISPLAYS),
    TERMINAL(Terminal.class, WidgetGroup.DISPLAYS),
    VIDEO(Video.class, WidgetGroup.DISPLAYS),
    LEVEL_DISPLAY(AbstractLevelDisplay.class, WidgetGroup.DISPLAYS),
    /**
     * Shares AbstractLevelDisplay with LEVEL_DISPLAY.
     */
    VERTICAL_LEVEL_DISPLAY(AbstractLevelDisplay.class, WidgetGroup.DISPLAYS),
    IMAGE(Image.class, WidgetGroup.DISPLAYS),
    GRADIENT_RAMP(GradientRamp.class, WidgetGroup.DISPLAYS),
    ICON(Icon.class, WidgetGroup.DISPLAYS),

    /**
     * Together with DEVICE_TILES, limited to one per dashboard by isSingleSupported.
     */
    TABS(Tabs.class, WidgetGroup.INTERFACE),
    MENU(Menu.class, WidgetGroup.INTERFACE),
    TIME_INPUT(TimeInput.class, WidgetGroup.INTERFACE),
    MAP(Map.class, WidgetGroup.INTERFACE),
    TABLE(Table.class, WidgetGroup.INTERFACE),
    NUMBER_INPUT(NumberInput.class, WidgetGroup.INTERFACE),
    TEXT_INPUT(TextInput.class, WidgetGroup.INTERFACE),
    SEGMENTED_CONTROL(SegmentedControl.class, WidgetGroup.INTERFACE),
    ICON_SEGMENTED_CONTROL(IconSegmentedControl.class, WidgetGroup.INTERFACE),
    TEXT(Text.class, WidgetGroup.INTERFACE),

    ALIAS_NAME(AliasName.class, WidgetGroup.OTHER),
    PLAYER(Player.class, WidgetGroup.OTHER),
    LINK_BUTTON(LinkButton.class, WidgetGroup.OTHER),
    LINK_IMAGE_BUTTON(LinkImageButton.class, WidgetGroup.OTHER),
    WEBHOOK(WebHook.class, WidgetGroup.OTHER),
    /**
     * The other single-instance type checked in isSingleSupported.
     */
    DEVICE_TILES(WelteRa.class, WidgetGroup.OTHER),

    /**
     * All five sensor types map to NotSupportedWidget, so for them isSupported is false and
     * getDocFileName is null.
     */
    GPS_STREAMING(NotSupportedWidget.class, WidgetGroup.SENSORS),
    GPS_TRIGGER(NotSupportedWidget.class, WidgetGroup.SENSORS),
    LIGHT(NotSupportedWidget.class, WidgetGroup.SENSORS),
    PROXIMITY(NotSupportedWidget.class, WidgetGroup.SENSORS),
    ACCELEROMETER(NotSupportedWidget.class, WidgetGroup.SENSORS),
    /**
     * The fallback of find for unknown names; it sits in OTHER but is unsupported like the
     * sensors.
     */
    NOT_SUPPORTED(NotSupportedWidget.class, WidgetGroup.OTHER);

    /**
     * Must have a no-argument constructor for createWidget to work.
     */
    private final Class<? extends Widget> widgetClass;
    private final WidgetGroup widgetGroup;

    WidgetType(Class<? extends Widget> widgetClass, WidgetGroup widgetGroup) {
        this.widgetClass = widgetClass;
        this.widgetGroup = widgetGroup;
    }

    /** The type with this name; unknown or null names give NOT_SUPPORTED. */
    public static WidgetType find(String name) {
        for (WidgetType type : values()) {
            // Exact and case-sensitive: "SLIDER" matches, "slider" gives NOT_SUPPORTED, and null
            // never matches.
            if (type.name().equals(name)) {
                return type;
            }
        }
        return NOT_SUPPORTED;
    }

    public Class<? extends Widget> getWidgetClass() {
        return widgetClass;
    }

    public WidgetGroup getWidgetGroup() {
        return widgetGroup;
    }

    /** A new widget of this type with the class defaults. */
    public Widget createWidget() {
        try {
            // Uses the mapped class's no-arg constructor; a missing or inaccessible constructor,
            // or a class that can't be instantiated, throws a ReflectiveOperationException.
            Widget widget = widgetClass.getDeclaredConstructor().newInstance();
            // Required because classes are shared: without it a Slider wouldn't know whether it is
            // SLIDER or VERTICAL_SLIDER.
            widget.setType(this);
            return widget;
        } catch (ReflectiveOperationException e) {
            // The message is the constant name, e.g. "SLIDER", with the reflective cause attached.
            throw new IllegalStateException(name(), e);
        }
    }

    public boolean isSupported() {
        // GPS_TRIGGER and NOT_SUPPORTED give false; each type with its own model class gives true.
        return widgetClass != NotSupportedWidget.class;
    }

    /** Types a dashboard may hold only once. */
    public boolean isSingleSupported() {
        // Only these two; any other type may appear many times.
        return this == TABS || this == DEVICE_TILES;
    }

    public int getTitleResId() {
        // The label lookup lives in WidgetTypeMapper; this method only passes the constant along.
        return WidgetTypeMapper.getWidgetLabelId(this);
    }

    /** Name of the type's page in the online docs; null for types without one. */
    public String getDocFileName() {
        return isSupported() ? name().toLowerCase(Locale.ENGLISH) + ".md" : null;
    }
}
