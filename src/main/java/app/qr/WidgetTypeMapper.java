/*
 * Maps each widget type to an integer id from WidgetLabelIds, letting related types share one id
 * and sending every unlisted type to 0.
 */
package app.qr;

import com.zenbefen.android.model.enums.WidgetType;

import res.WidgetLabelIds;

public class WidgetTypeMapper {

    /**
     * A plain switch with no lookup table, so a new WidgetType value needs its own case here or it
     * silently maps to 0. A null type throws NullPointerException, as any switch on a null enum
     * does.
     */
    public static int getWidgetLabelId(WidgetType type) {
        switch (type) {
            case STYLED_BUTTON:
                return WidgetLabelIds.STYLED_BUTTON;
            case BUTTON:
                return WidgetLabelIds.BUTTON;
            case SWITCH:
                return WidgetLabelIds.SWITCH;
            // Plain and stepped horizontal sliders share one id.
            case SLIDER:
            case STEP_SLIDER:
                return WidgetLabelIds.SLIDER;
            // Both vertical slider variants share an id that is kept apart from the horizontal
            // slider id.
            case VERTICAL_SLIDER:
            case VERTICAL_STEP_SLIDER:
                return WidgetLabelIds.VERTICAL_SLIDER;
            // Unlike the slider pairs, STEP and VERTICAL_STEP each keep their own id.
            case STEP:
                return WidgetLabelIds.STEP;
            case VERTICAL_STEP:
                return WidgetLabelIds.VERTICAL_STEP;
            case TWO_AXIS_JOYSTICK:
                return WidgetLabelIds.TWO_AXIS_JOYSTICK;
            case RGB:
                return WidgetLabelIds.RGB;
            case DIGIT4_DISPLAY:
                return WidgetLabelIds.DIGIT4_DISPLAY;
            // Text and labeled value display both map to the value display id.
            case TEXT:
            case LABELED_VALUE_DISPLAY:
                return WidgetLabelIds.VALUE_DISPLAY;
            case LED:
                return WidgetLabelIds.LED;
            // All three gauge variants collapse onto a single gauge id.
            case GAUGE:
            case ENHANCED_GAUGE:
            case RADIAL_GAUGE:
                return WidgetLabelIds.GAUGE;
            case ENHANCED_GRAPH:
                return WidgetLabelIds.ENHANCED_GRAPH;
            case LCD:
                return WidgetLabelIds.LCD;
            case TERMINAL:
                return WidgetLabelIds.TERMINAL;
            case VIDEO:
                return WidgetLabelIds.VIDEO;
            case PLAYER:
                return WidgetLabelIds.PLAYER;
            case GPS_STREAMING:
                return WidgetLabelIds.GPS_STREAMING;
            case GPS_TRIGGER:
                return WidgetLabelIds.GPS_TRIGGER;
            case LIGHT:
                return WidgetLabelIds.LIGHT;
            case PROXIMITY:
                return WidgetLabelIds.PROXIMITY;
            case ACCELEROMETER:
                return WidgetLabelIds.ACCELEROMETER;
            case TABS:
                return WidgetLabelIds.TABS;
            case MENU:
                return WidgetLabelIds.MENU;
            case ALIAS_NAME:
                return WidgetLabelIds.ALIAS_NAME;
            case TABLE:
                return WidgetLabelIds.TABLE;
            case TIME_INPUT:
                return WidgetLabelIds.TIME_INPUT;
            case MAP:
                return WidgetLabelIds.MAP;
            case LEVEL_DISPLAY:
                return WidgetLabelIds.LEVEL_DISPLAY;
            // The vertical level display is grouped with the two level sliders rather than with
            // LEVEL_DISPLAY, which has its own id.
            case VERTICAL_LEVEL_DISPLAY:
            case LEVEL_SLIDER_WITH_SWITCH:
            case LEVEL_SLIDER:
                return WidgetLabelIds.LEVEL_SLIDER;
            case DEVICE_TILES:
                return WidgetLabelIds.DEVICE_TILES;
            case NUMBER_INPUT:
                return WidgetLabelIds.NUMBER_INPUT;
            case TEXT_INPUT:
                return WidgetLabelIds.TEXT_INPUT;
            case SEGMENTED_CONTROL:
                return WidgetLabelIds.SEGMENTED_CONTROL;
            case WEBHOOK:
                return WidgetLabelIds.WEBHOOK;
            case IMAGE:
                return WidgetLabelIds.IMAGE;
            case ICON:
                return WidgetLabelIds.ICON;
            // The icon and image variants each keep a separate id instead of sharing one.
            case ICON_BUTTON:
                return WidgetLabelIds.ICON_BUTTON;
            case ICON_SEGMENTED_CONTROL:
                return WidgetLabelIds.ICON_SEGMENTED_CONTROL;
            case IMAGE_BUTTON:
                return WidgetLabelIds.IMAGE_BUTTON;
            case LINK_IMAGE_BUTTON:
                return WidgetLabelIds.LINK_IMAGE_BUTTON;
            case LINK_BUTTON:
                return WidgetLabelIds.LINK_BUTTON;
            case SLOPE:
                return WidgetLabelIds.SLOPE;
            case GRADIENT_RAMP:
                return WidgetLabelIds.GRADIENT_RAMP;
            case RGB_LIGHT_CONTROL:
                return WidgetLabelIds.RGB_LIGHT_CONTROL;
            // 0 is not a valid Android resource id (Resources.ID_NULL), so a caller can test for
            // it to detect a type with no mapping.
            default:
                return 0;
        }
    }

}
