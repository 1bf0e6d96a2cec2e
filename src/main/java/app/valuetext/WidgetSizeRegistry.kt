/*
 * Maps each WidgetType to a WidgetSizeSpec that gives a default size and, for many widgets, a
 * minimum and a maximum, each as a two-number WidgetSize. specFor picks one private nested spec
 * per type in a single when expression. Several types share one spec, and every type not listed
 * falls through to DefaultSize. The specs hold no fields, so each call to specFor builds a new
 * instance. Each read of maxSize also builds a new WidgetSize, because it is a getter rather than
 * a stored value.
 */
package app.valuetext

import com.zenbefen.android.model.enums.WidgetType

/**
 * Has no fields, so one registry can answer any number of lookups in any order.
 */
class WidgetSizeRegistry : WidgetSpecFactory {

    /**
     * Types grouped in one branch get identical sizes, so editing StyledButtonSize also changes
     * LINK_BUTTON; split the branch to size one type alone. The else branch means any WidgetType
     * missing from this list still compiles and quietly gets DefaultSize instead of failing.
     */
    override fun specFor(widgetType: WidgetType): WidgetSizeSpec = when (widgetType) {
        WidgetType.BUTTON -> ButtonSize()
        WidgetType.STYLED_BUTTON, WidgetType.LINK_BUTTON -> StyledButtonSize()
        WidgetType.ICON_BUTTON -> IconButtonSize()
        WidgetType.IMAGE_BUTTON, WidgetType.LINK_IMAGE_BUTTON -> ImageButtonSize()
        WidgetType.SLIDER -> SliderSize()
        WidgetType.VERTICAL_SLIDER -> VerticalSliderSize()
        WidgetType.STEP_SLIDER -> StepSliderSize()
        WidgetType.VERTICAL_STEP_SLIDER -> VerticalStepSliderSize()
        WidgetType.TWO_AXIS_JOYSTICK -> JoystickSize()
        WidgetType.RGB -> RgbSize()
        WidgetType.RGB_LIGHT_CONTROL -> RgbLightControlSize()
        WidgetType.STEP -> StepSize()
        WidgetType.VERTICAL_STEP -> VerticalStepSize()
        WidgetType.SLOPE -> SlopeSize()
        WidgetType.SWITCH -> SwitchSize()
        WidgetType.LEVEL_SLIDER, WidgetType.LEVEL_SLIDER_WITH_SWITCH -> LevelSliderSize()
        WidgetType.TIME_INPUT -> TimeInputSize()
        WidgetType.LED -> LedSize()
        WidgetType.GAUGE, WidgetType.ENHANCED_GAUGE -> GaugeSize()
        WidgetType.RADIAL_GAUGE -> RadialGaugeSize()
        WidgetType.LCD -> LcdSize()
        // TERMINAL reuses the graph spec: default (24, 12), max (24, 30), with its minimum taken
        // from WidgetSizeSpec.
        WidgetType.ENHANCED_GRAPH, WidgetType.TERMINAL -> GraphSize()
        WidgetType.VIDEO -> VideoSize()
        WidgetType.LEVEL_DISPLAY -> LevelDisplaySize()
        WidgetType.VERTICAL_LEVEL_DISPLAY -> VerticalLevelDisplaySize()
        WidgetType.IMAGE -> ImageSize()
        WidgetType.GRADIENT_RAMP -> GradientRampSize()
        WidgetType.ICON -> IconSize()
        WidgetType.TABS -> TabsSize()
        WidgetType.SEGMENTED_CONTROL, WidgetType.ICON_SEGMENTED_CONTROL -> SegmentedControlSize()
        // TEXT_INPUT shares MenuSize, so it also gets the menu's cap of 6 on the second value.
        WidgetType.MENU, WidgetType.TEXT_INPUT -> MenuSize()
        WidgetType.NUMBER_INPUT -> NumberInputSize()
        WidgetType.MAP -> MapSize()
        // Four display and text types share TextSize: default (6, 4), which lies between min (3,
        // 2) and max (24, 12).
        WidgetType.DIGIT4_DISPLAY, WidgetType.LABELED_VALUE_DISPLAY, WidgetType.TEXT, WidgetType.ALIAS_NAME -> TextSize()
        WidgetType.TABLE -> TableSize()
        WidgetType.PLAYER -> PlayerSize()
        else -> DefaultSize()
    }

    // Specs that do not override minSize() or maxSize use the WidgetSizeSpec defaults.

    private class DefaultSize : WidgetSizeSpec {
        /**
         * Same numbers as ButtonSize, so an unlisted type is sized like a plain button: default
         * (6, 6), cap (24, 30).
         */
        override fun defaultSize() = WidgetSize(6, 6)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class ButtonSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(6, 6)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class StyledButtonSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 4)
        override fun minSize() = WidgetSize(4, 3)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class IconButtonSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(4, 4)
        override fun minSize() = WidgetSize(3, 3)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class ImageButtonSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 4)
        override fun minSize() = WidgetSize(3, 3)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class SliderSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 4)
        /**
         * Default and max both have second value 4, so a slider can widen from 12 up to 24 but
         * never grow in the second value.
         */
        override val maxSize: WidgetSize get() = WidgetSize(24, 4)
    }

    private class VerticalSliderSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(3, 12)
        /**
         * Mirrors SliderSize: the first value is capped at 6, while the second may grow from 12 up
         * to 30.
         */
        override val maxSize: WidgetSize get() = WidgetSize(6, 30)
    }

    private class StepSliderSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(18, 4)
        /**
         * Same cap as SliderSize, but it starts wider at 18, leaving only 6 more in the first
         * value.
         */
        override val maxSize: WidgetSize get() = WidgetSize(24, 4)
    }

    private class VerticalStepSliderSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(3, 15)
        override val maxSize: WidgetSize get() = WidgetSize(6, 30)
    }

    private class JoystickSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 12)
        override val maxSize: WidgetSize get() = WidgetSize(24, 24)
    }

    private class RgbSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 12)
        /**
         * The second value is capped at 18, lower than the 30 that RgbLightControlSize allows for
         * the same default (12, 12).
         */
        override val maxSize: WidgetSize get() = WidgetSize(24, 18)
    }

    private class RgbLightControlSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 12)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class StepSize : WidgetSizeSpec {
        /**
         * The second value may triple from 4 to 12, while the first may grow from 6 to 24.
         */
        override fun defaultSize() = WidgetSize(6, 4)
        override val maxSize: WidgetSize get() = WidgetSize(24, 12)
    }

    private class VerticalStepSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(3, 8)
        /**
         * This cap of (24, 16) lets the first value grow well past its default of 3, unlike the
         * vertical sliders, which stop at 6.
         */
        override val maxSize: WidgetSize get() = WidgetSize(24, 16)
    }

    private class SlopeSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(24, 24)
        /**
         * The first value is pinned: min and max are both 24, so only the second value can vary,
         * from 16 up to 30, starting at 24.
         */
        override fun minSize() = WidgetSize(24, 16)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class SwitchSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(4, 4)
        /**
         * The second value may drop to 2 from its default of 4, which the spec defaults may not
         * allow.
         */
        override fun minSize() = WidgetSize(4, 2)
        override val maxSize: WidgetSize get() = WidgetSize(24, 12)
    }

    private class LevelSliderSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(4, 4)
        override fun minSize() = WidgetSize(4, 2)
        /**
         * The second-value cap of 36 is above the 30 most other specs use;
         * LEVEL_SLIDER_WITH_SWITCH shares it.
         */
        override val maxSize: WidgetSize get() = WidgetSize(24, 36)
    }

    private class TimeInputSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(6, 4)
        /**
         * This is the tightest cap here, (10, 6). The default (6, 4) leaves room for 4 more in the
         * first value and 2 more in the second.
         */
        override val maxSize: WidgetSize get() = WidgetSize(10, 6)
    }

    private class LedSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(4, 4)
        /**
         * A min of (2, 2) lets an LED shrink to half its default of (4, 4).
         */
        override fun minSize() = WidgetSize(2, 2)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class GaugeSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 12)
        /**
         * GAUGE and ENHANCED_GAUGE cannot go below 8 in either value, while RadialGaugeSize allows
         * 3.
         */
        override fun minSize() = WidgetSize(8, 8)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class RadialGaugeSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(8, 8)
        override fun minSize() = WidgetSize(3, 3)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class LcdSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(24, 8)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class GraphSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(24, 12)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class VideoSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 12)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class LevelDisplaySize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(8, 4)
        override fun minSize() = WidgetSize(4, 2)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class VerticalLevelDisplaySize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(3, 8)
        /**
         * This swaps LevelDisplaySize's min (4, 2) to (2, 4), matching its swapped default shape.
         */
        override fun minSize() = WidgetSize(2, 4)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class ImageSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 12)
        /**
         * A min of (1, 1) is the lowest of any spec here, so an image can shrink to 1 in each
         * value.
         */
        override fun minSize() = WidgetSize(1, 1)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class GradientRampSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(24, 6)
        /**
         * The first value may only vary between 12 and 24, starting at the full 24.
         */
        override fun minSize() = WidgetSize(12, 4)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class IconSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(6, 6)
        override fun minSize() = WidgetSize(3, 3)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class TabsSize : WidgetSizeSpec {
        /**
         * Only the default is set, so both limits come from WidgetSizeSpec. The first value, 24,
         * equals the largest first value any spec here allows.
         */
        override fun defaultSize() = WidgetSize(24, 4)
    }

    private class MenuSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 6)
        override fun minSize() = WidgetSize(8, 4)
        /**
         * The default's second value, 6, already equals the cap, so a menu can only shrink in that
         * value, down to 4.
         */
        override val maxSize: WidgetSize get() = WidgetSize(24, 6)
    }

    private class SegmentedControlSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 4)
        override fun minSize() = WidgetSize(8, 2)
        override val maxSize: WidgetSize get() = WidgetSize(24, 6)
    }

    private class NumberInputSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(12, 6)
        override fun minSize() = WidgetSize(8, 4)
        /**
         * Like MenuSize, but the second value may grow from 6 up to 8.
         */
        override val maxSize: WidgetSize get() = WidgetSize(24, 8)
    }

    private class TextSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(6, 4)
        override fun minSize() = WidgetSize(3, 2)
        override val maxSize: WidgetSize get() = WidgetSize(24, 12)
    }

    private class TableSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(24, 15)
        /**
         * The min of (12, 12) keeps a table at least half the 24 cap in the first value.
         */
        override fun minSize() = WidgetSize(12, 12)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class MapSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(24, 20)
        override fun minSize() = WidgetSize(12, 12)
        override val maxSize: WidgetSize get() = WidgetSize(24, 30)
    }

    private class PlayerSize : WidgetSizeSpec {
        override fun defaultSize() = WidgetSize(24, 8)
        /**
         * The default's first value already equals the cap of 24. The second value may grow from 8
         * to 20, and the minimum comes from WidgetSizeSpec.
         */
        override val maxSize: WidgetSize get() = WidgetSize(24, 20)
    }

    companion object {
    }
}
