/*
 * Supplies the widget size rules that GridLayoutFactory uses for GridMode.COLUMNS_8. specFor picks
 * one of the private spec classes for a WidgetType, and each class sets a default, a minimum and a
 * maximum size. A minimum or maximum is either a literal or falls back to the default through
 * defaultMinSize or defaultMaxSize. Every resizeDirection hands the spec to
 * resolveResizeDirection, which reads these same values back. No maximum width here is above 8,
 * and the classes hold no state, so calls may come in any order.
 */
package app.valuetext

import com.zenbefen.android.model.enums.WidgetType

class Columns8SpecFactory : WidgetSpecFactory {

    /**
     * Sizes in these comments read as width x height. A new spec object is built on each call, and
     * several types share one class, so editing InputSpec changes all nine types listed before it.
     * Any type with no branch here falls to DefaultSpec (default 2x2, max 8x10), so the compiler
     * will not flag a WidgetType missing from this list.
     */
    override fun specFor(widgetType: WidgetType): WidgetSizeSpec = when (widgetType) {
        WidgetType.BUTTON -> ButtonSpec()
        WidgetType.SWITCH -> SwitchSpec()
        WidgetType.SLIDER,
        WidgetType.STEP -> SliderSpec()
        WidgetType.GAUGE,
        WidgetType.RGB -> GaugeSpec()
        WidgetType.TIME_INPUT,
        WidgetType.MENU,
        WidgetType.LINK_BUTTON,
        WidgetType.STYLED_BUTTON,
        WidgetType.ALIAS_NAME,
        WidgetType.LABELED_VALUE_DISPLAY,
        WidgetType.LINK_IMAGE_BUTTON,
        WidgetType.NUMBER_INPUT,
        WidgetType.TEXT_INPUT -> InputSpec()
        WidgetType.TEXT -> TextSpec()
        WidgetType.LED -> LedSpec()
        WidgetType.TERMINAL,
        WidgetType.ENHANCED_GRAPH,
        WidgetType.GRADIENT_RAMP -> TerminalSpec()
        WidgetType.LCD,
        WidgetType.PLAYER -> LcdSpec()
        WidgetType.VERTICAL_LEVEL_DISPLAY -> VerticalLevelSpec()
        WidgetType.VERTICAL_SLIDER -> VerticalSliderSpec()
        WidgetType.VERTICAL_STEP_SLIDER -> VerticalStepSliderSpec()
        WidgetType.WEBHOOK,
        WidgetType.DIGIT4_DISPLAY,
        WidgetType.ICON_BUTTON -> WebhookSpec()
        WidgetType.LEVEL_SLIDER,
        WidgetType.LEVEL_SLIDER_WITH_SWITCH -> LevelSliderSpec()
        WidgetType.LEVEL_DISPLAY -> LevelDisplaySpec()
        WidgetType.MAP,
        WidgetType.TABLE -> TableSpec()
        WidgetType.RADIAL_GAUGE -> RadialGaugeSpec()
        WidgetType.DEVICE_TILES -> WelteRaSpec()
        WidgetType.IMAGE -> ImageSpec()
        WidgetType.STEP_SLIDER -> StepSliderSpec()
        WidgetType.VIDEO -> VideoSpec()
        WidgetType.TWO_AXIS_JOYSTICK,
        WidgetType.ENHANCED_GAUGE,
        WidgetType.RGB_LIGHT_CONTROL -> JoystickSpec()
        WidgetType.SLOPE -> SlopeSpec()
        WidgetType.TABS,
        WidgetType.SEGMENTED_CONTROL,
        WidgetType.ICON_SEGMENTED_CONTROL -> TabsSpec()
        else -> DefaultSpec()
    }

    /**
     * Literal min 2x1 and max 8x4 differ on both axes, so resizeDirection returns BOTH for any
     * size, and the 3x2 default lies between them.
     */
    private class SwitchSpec : WidgetSizeSpec {

        override fun minSize(): WidgetSize = WidgetSize(2,1)

        /**
         * Matches the interface default: the spec passes itself, so the shared rule reads this
         * class's minSize and maxSize.
         */
        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize get() = WidgetSize(8,4)

        override fun defaultSize(): WidgetSize = WidgetSize(3,2)
    }

    /**
     * minSize is the 1x1 default and max is 8x1, so height is pinned. At height 1 the vertical
     * check sees 1 == 1 with 1 in 1..1 and is false, while width 1 != 8 is true, giving
     * HORIZONTAL. A stored height of 2 would make the vertical check true and give BOTH.
     */
    private class ButtonSpec : WidgetSizeSpec {

        override fun minSize(): WidgetSize = defaultSize()

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8,1)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(1,1)
    }

    /**
     * Used for SLIDER and STEP. The minimum falls back to the 4x1 default, so these widgets cannot
     * narrow below 4 columns, and with max 8x1 the result at height 1 is HORIZONTAL.
     */
    private class SliderSpec: WidgetSizeSpec {

        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8,1)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(4,1)

    }

    /**
     * Shared by nine types in specFor. Min 2x1 and max 8x3 differ on both axes, giving BOTH.
     */
    private class InputSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = WidgetSize(2, 1)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 3)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(4,1)

    }

    /**
     * Text can grow from min 2x1 to 8x10 and starts at 4x2.
     */
    private class TextSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = WidgetSize(2, 1)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(4,2)

    }

    /**
     * Min equals the 4x3 default, so gauges and RGB widgets can only grow from their starting
     * size, up to 8x10.
     */
    private class GaugeSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(4,3)
    }

    /**
     * Literal min 4x3 is one column narrower than the 5x3 default, so these widgets can lose width
     * but no height.
     */
    private class JoystickSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = WidgetSize(4, 3)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(5,3)
    }

    /**
     * Min is the 6x1 default and max 8x1, so only widths 6 to 8 are allowed, and at height 1
     * resizeDirection returns HORIZONTAL.
     */
    private class StepSliderSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultSize()

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 1)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(6,1)
    }

    /**
     * Min 4x3 and default 6x3 have the same height, so a new video widget starts at its minimum
     * height.
     */
    private class VideoSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = WidgetSize(4, 3)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(6,3)
    }

    /**
     * Min and max both fall back to the 8x1 default. At 8x1 both axis checks are false and
     * resizeDirection returns NONE. At width 7 the width check turns true, because 7 is outside
     * 8..8, and the result is HORIZONTAL.
     */
    private class TabsSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize get() = defaultMaxSize(this)

        override fun defaultSize(): WidgetSize = WidgetSize(8,1)
    }

    /**
     * Used for LCD and PLAYER. Min is the 8x2 default and max is 8x4, so width is pinned at 8, and
     * at that width the result is VERTICAL.
     */
    private class LcdSpec: WidgetSizeSpec {

        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 4)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(8,2)
    }

    /**
     * Shared by TERMINAL, ENHANCED_GRAPH and GRADIENT_RAMP. Min is the 8x3 default and max is
     * 8x10, so width stays at 8 and only height 3 to 10 changes, giving VERTICAL.
     */
    private class TerminalSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(8,3)
    }

    /**
     * Starts at 1x1, its own minimum, and may grow to 4x4, so the result is BOTH.
     */
    private class LedSpec: WidgetSizeSpec {

        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(4, 4)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(1,1)
    }

    /**
     * Min is the 8x4 default and max is 8x10, so width is fixed at 8 and the result at that width
     * is VERTICAL.
     */
    private class SlopeSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(8,4)
    }

    /**
     * Used for MAP and TABLE. The 8x5 default fills the maximum width, and the literal min 3x3
     * lets both axes shrink.
     */
    private class TableSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = WidgetSize(3, 3)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(8,5)
    }

    /**
     * Used for DEVICE_TILES. Min and max both fall back to the 8x10 default, so at 8x10
     * resizeDirection returns NONE.
     */
    private class WelteRaSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return defaultMaxSize(this)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(8,10)
    }

    /**
     * Literal min 2x1 is smaller than the 4x4 default on both axes, so images can shrink as well
     * as grow to 8x10.
     */
    private class ImageSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = WidgetSize(2, 1)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(4,4)
    }


    /**
     * Taken by every type without a branch in specFor. Min is the 2x2 default and max is 8x10.
     */
    private class DefaultSpec: WidgetSizeSpec {

        override fun minSize(): WidgetSize  = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(2, 2)
    }

    /**
     * Literal min 1x2 is one row below the 1x3 default, and max 8x10 lets both axes grow, giving
     * BOTH.
     */
    private class VerticalLevelSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = WidgetSize(1,2)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(1,3)
    }

    /**
     * Min is the 1x3 default. Max 8x10 still allows growth in width as well as height, so the
     * result is BOTH.
     */
    private class VerticalSliderSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(1,3)
    }

    /**
     * Min is the 1x6 default and max is 2x10, allowing width 1 or 2 and height 6 to 10. Both axes
     * differ, giving BOTH.
     */
    private class VerticalStepSliderSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(2, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(1,6)
    }

    /**
     * Shared by WEBHOOK, DIGIT4_DISPLAY and ICON_BUTTON. Min is the 2x1 default, so these widgets
     * can only grow.
     */
    private class WebhookSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(2,1)
    }

    /**
     * Used for LEVEL_SLIDER and LEVEL_SLIDER_WITH_SWITCH. Min is the 6x10 default and max is 8x10,
     * so height is pinned at 10, and at that height the result is HORIZONTAL over widths 6 to 8.
     */
    private class LevelSliderSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(6,10)
    }

    /**
     * Min is the 3x1 default, and the widget can grow to 8x10.
     */
    private class LevelDisplaySpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(3,1)
    }

    /**
     * Min is the 3x2 default and max is 8x10, giving BOTH.
     */
    private class RadialGaugeSpec: WidgetSizeSpec {
        override fun minSize(): WidgetSize = defaultMinSize(this)

        override fun resizeDirection(width: Int, height: Int): ResizeDirection = resolveResizeDirection(this, width, height)

        override val maxSize: WidgetSize
            get() {
                return WidgetSize(8, 10)
            }

        override fun defaultSize(): WidgetSize = WidgetSize(3,2)
    }
}
