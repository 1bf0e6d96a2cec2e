/*
 * Binds a two-axis joystick widget to its view. updateView reads each axis stream's min and max,
 * sizes the view's movement ranges and the shared axis mapper from them, and puts the handle back
 * at the stored value. The input handler turns each handle move into axis values and writes them
 * to the widget and, when ready, to the hardware. bindData must run first, since it creates the
 * view reference, mapper and handler that the other methods use, and releaseView clears them. The
 * mapper is shared: the binder sets its ranges and the handler reads it on every move.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import app.dashboard.widgets.ActionListener;
import app.dashboard.widgets.BaseWidget;
import app.util.NumberParser;
import app.util.OrientationConstants;
import app.util.TextFormats;
import app.valuetext.GridLayoutFactory;
import app.valuetext.WidgetSize;

import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.joystick.JoystickView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.datastream.datatype.IntValueType;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.TwoAxisJoystick;

import joystick.JoystickListener;

public class JoystickBinder extends BaseWidget {

    /**
     * Returns about half the axis span plus a small margin. With min 0 and max 255 the span is 255
     * and half is round(127.5) = 128. An area 300 wide adds round(12.8) = 13, giving 141. An area
     * 200 wide, smaller than the span, adds round(6.4) = 6, giving 134.
     */
    private static int computeMovementRange(float min, float max, int areaSize) {
        float delta = Math.abs(max - min);
        int range = Math.round(delta / 2f);
        // A zero span or an unmeasured area of size 0 gets no margin.
        if (Float.compare(delta, 0f) == 0 || areaSize == 0) {
            return range;
        }

        int fallback;
        if (areaSize < delta) {
            fallback = Math.round(range * 0.05f);
        } else {
            // Ranges of 10 or less get a margin of 1, since 10 percent of them would round to 0 or
            // 1.
            fallback = range <= 10 ? 1 : Math.round(range * 0.1f);
        }
        return range + fallback;
    }

    /**
     * Maps handle offsets to axis values through two slots, 0 for X and 1 for Y, which both use
     * computeAxisValue.
     */
    private static class JoystickAxisMapper extends ValueMapCache {

        JoystickAxisMapper() {
            super(2);

            ValueMapper mapper = (value, min, max) -> computeAxisValue(value, min, max);
            setMapper(0, mapper);
            setMapper(1, mapper);
        }

        /**
         * Adds the offset to the rounded middle of the range and clamps the result to the range.
         * For min 0 and max 255 the middle is 128, so offset 50 gives 178 and offset -141 clamps
         * to 0. When min is above max the axis is inverted and the offset is subtracted: min 255,
         * max 0 and offset 50 give 78. When min equals max this branch returns min for every
         * offset.
         */
        private static float computeAxisValue(int value, float min, float max) {
            int center = Math.round((max + min) / 2f);
            float result;

            if (min < max) {
                result = center + value;
                if (result < min) {
                    return min;
                }

                if (result > max) {
                    return max;
                }
            } else {
                result = center - value;
                if (result > min) {
                    return min;
                } else if (result < max) {
                    return max;
                }
            }

            return result;
        }

        float xValue(int value) {
            return getValue(0, value);
        }

        float yValue(int value) {
            return getValue(1, value);
        }

        /**
         * Negative ranges are made positive so each slot spans from -range to +range around the
         * center.
         */
        public void setRanges(ValueDataStream xStream, ValueDataStream yStream, int movementRangeX, int movementRangeY) {
            movementRangeX = Math.abs(movementRangeX);
            movementRangeY = Math.abs(movementRangeY);

            rebuildCache(0, xStream, -movementRangeX, movementRangeX);
            rebuildCache(1, yStream, -movementRangeY, movementRangeY);
        }
    }

    /**
     * Receives handle moves from the view and writes the mapped values. setTargets must be called
     * before moves take effect, since onMove returns while no joystick is set.
     */
    private static class JoystickInputHandler implements JoystickListener {
        private TwoAxisJoystick joystick;

        private JoystickAxisMapper axisMapper;

        private ValueDataStream xStream;
        private ValueDataStream yStream;

        private ActionListener actionSender;

        /**
         * Starting at Integer.MIN_VALUE means the first move never matches and is always
         * processed.
         */
        int lastX = Integer.MIN_VALUE;
        int lastY = Integer.MIN_VALUE;

        JoystickInputHandler(JoystickAxisMapper axisMapper) {
            this.axisMapper = axisMapper;
        }

        /**
         * True only in either landscape orientation and only while the widget is not locked to
         * portrait.
         */
        private boolean isLandscapeUnlocked(JoystickView joystickView, TwoAxisJoystick widgetJoystick) {
            OrientationConstants.Orientation orientation = joystickView.getScreenOrientation();
            return !widgetJoystick.isPortraitLocked() &&
                    (orientation == OrientationConstants.Orientation.LANDSCAPE
                            || orientation == OrientationConstants.Orientation.REVERSED_LANDSCAPE);
        }

        @Override
        public void onPress(JoystickView joystickView) {
        }

        @Override
        public void onMove(JoystickView joystickView, int x, int y) {
            if (joystick == null) {
                return;
            }

            // Repeated positions are dropped. The position is recorded even when the mapper check
            // below then returns.
            if (x != lastX || y != lastY) {
                lastX = x;
                lastY = y;
            } else {
                return;
            }

            if (axisMapper == null) {
                return;
            }

            float xVal;
            float yVal;
            // When landscape is unlocked the axes swap: the vertical position drives the X output
            // through the Y slot, and the horizontal position drives Y through the X slot.
            if (isLandscapeUnlocked(joystickView, joystick)) {
                xVal = axisMapper.yValue(y);
                yVal = axisMapper.xValue(x);
            } else {
                xVal = axisMapper.xValue(x);
                yVal = axisMapper.yValue(y);
            }
            String xValStr;
            // Fractional values are kept as decimals only on virtual pins. Every other case
            // truncates toward zero, so 12.7 becomes 12 and -12.7 becomes -12.
            if (joystick.getPinType(0) == PinType.VIRTUAL && !TextFormats.isWholeNumber(xVal)) {
                xValStr = String.valueOf(xVal);
            } else {
                xValStr = String.valueOf((int) xVal);
            }

            String yValStr;
            // Merged mode writes Y through pin 0 too, so that pin's type applies.
            if (joystick.getPinType(joystick.isSplit() ? 1 : 0) == PinType.VIRTUAL && !TextFormats.isWholeNumber(yVal)) {
                yValStr = String.valueOf(yVal);
            } else {
                yValStr = String.valueOf((int) yVal);
            }

            // In split mode each axis is stored in its own stream and sent as its own write,
            // skipping a stream that is null or that BaseDataStream.isEmpty reports as empty.
            if (joystick.isSplit()) {
                joystick.getDataStream(0).setValue(xValStr);
                joystick.getDataStream(1).setValue(yValStr);
                if (joystick.isReadyForHardwareAction() && actionSender != null) {
                    if (xStream != null && !BaseDataStream.isEmpty(xStream)) {
                        WriteValueAction action = WriteValueAction.obtain(joystick.getTargetId(), joystick, xStream, xValStr);
                        action.setFrequency(joystick.getFrequency());
                        actionSender.sendAction(action);
                    }
                    if (yStream != null && !BaseDataStream.isEmpty(yStream)) {
                        WriteValueAction action = WriteValueAction.obtain(joystick.getTargetId(), joystick, yStream, yValStr);
                        action.setFrequency(joystick.getFrequency());
                        actionSender.sendAction(action);
                    }
                }
            } else {
                // In merged mode both values travel as one message, which is stored in both
                // streams but sent only once, through the X stream.
                String combinedValue = HardwareMessage.create(xValStr, yValStr);
                joystick.getDataStream(0).setValue(combinedValue);
                joystick.getDataStream(1).setValue(combinedValue);
                if (joystick.isReadyForHardwareAction() && actionSender != null) {
                    if (xStream != null && !BaseDataStream.isEmpty(xStream)) {
                        WriteValueAction action = WriteValueAction.obtain(joystick.getTargetId(), joystick, xStream, combinedValue);
                        action.setFrequency(joystick.getFrequency());
                        actionSender.sendAction(action);
                    }
                }
            }
        }

        @Override
        public void onRelease(JoystickView joystickView) {
        }

        /**
         * Drops the targets and mapper so later moves return early. The action sender is kept.
         */
        void reset() {
            joystick = null;
            axisMapper = null;
            xStream = null;
            yStream = null;
        }

        void setActionSender(ActionListener actionSender) {
            this.actionSender = actionSender;
        }

        void setTargets(TwoAxisJoystick joystick, ValueDataStream dataStreamX, ValueDataStream dataStreamY) {
            this.joystick = joystick;
            this.xStream = dataStreamX;
            this.yStream = dataStreamY;
        }
    }

    /**
     * The view, mapper and handler are created in bindData and cleared in releaseView. The handler
     * holds the same mapper instance as this field.
     */
    private JoystickView joystickView;
    //data
    private JoystickAxisMapper axisMapper;
    private JoystickInputHandler inputHandler;

    public JoystickBinder() {
        super(LayoutIds.joystick);
    }

    @Override
    protected void applyViewTheme(Context context, View view, AppTheme theme, Widget widget) {
        TwoAxisJoystick widgetJoystick = (TwoAxisJoystick) widget;

        joystickView.applyTheme(theme);
        joystickView.setHandleColor(widgetJoystick.getColor());
    }

    @Override
    protected void bindData(Context context, View view, Widget widget) {
        joystickView = view.findViewById(DashboardIds.joystickView);

        //data
        axisMapper = new JoystickAxisMapper();
        // A new mapper and handler are made on each bind, with the mapper passed into the handler
        // so ranges set in updateView reach onMove.
        inputHandler = new JoystickInputHandler(axisMapper);

        joystickView.setScreenOrientation(OrientationConstants.Orientation.PORTRAIT);
        joystickView.setMoveResolution(0.5f);
        joystickView.setOnJoystickMovedListener(inputHandler);
    }

    @Override
    protected void releaseView(View view) {
        // The handler is reset rather than dropped, so setActionListener can still reach it after
        // release.
        inputHandler.reset();

        joystickView = null;
        axisMapper = null;
    }

    @Override
    public void setActionListener(View view, ActionListener listener) {
        super.setActionListener(view, listener);
        // Relies on bindData having created the handler.
        inputHandler.setActionSender(listener);
    }

    @Override
    public void updateView(View view, Widget widget) {
        super.updateView(view, widget);

        setLabel(widget.getLabel());

        TwoAxisJoystick widgetJoystick = (TwoAxisJoystick) widget;

        // Either resolved stream may be null, which the range code below handles.
        ValueDataStream dataStreamX = resolveDataStream(widgetJoystick.getDataStream(0));
        ValueDataStream dataStreamY = resolveDataStream(widgetJoystick.getDataStream(1));

        WidgetSize widgetSize = GridLayoutFactory.INSTANCE.factoryFor(getGridMode())
                .specFor(WidgetType.TWO_AXIS_JOYSTICK)
                .defaultSize();
        // large padding when the widget is not taller than the type's size
        joystickView.setLargePadding(widgetSize.getHeight() >= widget.getHeight());

        inputHandler.setTargets(widgetJoystick, dataStreamX, dataStreamY);

        // The defaults of 0 to 255 hold when the stream is null or its value type is neither int
        // nor double. Double bounds are narrowed to float.
        float minX = 0;
        float maxX = 255;
        if (dataStreamX != null) {
            BaseValueType type = dataStreamX.getValueType();
            if (type instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) type;
                minX = intValueType.getMin();
                maxX = intValueType.getMax();
            } else if (type instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) type;
                minX = (float) doubleValueType.getMin();
                maxX = (float) doubleValueType.getMax();
            }
        }

        float minY = 0;
        float maxY = 255;
        if (dataStreamY != null) {
            BaseValueType type = dataStreamY.getValueType();
            if (type instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) type;
                minY = intValueType.getMin();
                maxY = intValueType.getMax();
            } else if (type instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) type;
                minY = (float) doubleValueType.getMin();
                maxY = (float) doubleValueType.getMax();
            }
        }

        // Orientation and axis inversion are reset on each update, so inversion comes only from
        // min being above max in the mapper.
        joystickView.setScreenOrientation(OrientationConstants.Orientation.PORTRAIT);
        joystickView.setXAxisInverted(false);
        joystickView.setYAxisInverted(false);
        // Measured sizes are 0 before the view is first measured, which leaves the ranges without
        // a margin.
        joystickView.setMovementRangeX(computeMovementRange(minX, maxX, joystickView.getMeasuredWidth()));
        joystickView.setMovementRangeY(computeMovementRange(minY, maxY, joystickView.getMeasuredHeight()));

        // The mapper takes its ranges back from the view, truncated to int, so its slots match the
        // view's travel.
        axisMapper.setRanges(dataStreamX, dataStreamY,
                (int) joystickView.getMovementRangeX(), (int) joystickView.getMovementRangeY());

        joystickView.setAutoReturnToCenter(widgetJoystick.isAutoReturnOn());

        // Stored values are turned back into handle offsets from the rounded middle. A part that
        // cannot be parsed falls back to the middle, giving offset 0.
        int xAxisValue = Math.round((maxX + minX) / 2f);
        int yAxisValue = Math.round((maxY + minY) / 2f);

        String xVal = null, yVal = null;
        if (widgetJoystick.isSplit()) {
            xVal = widgetJoystick.getValue(0);
            yVal = widgetJoystick.getValue(1);
        } else {
            // A merged value that does not split into exactly two parts leaves both values null
            // and centers the handle.
            String[] values = HardwareMessage.split(widgetJoystick.getValue(0));
            if (values.length == 2) {
                xVal = values[0];
                yVal = values[1];
            }
        }

        if (xVal != null && yVal != null) {
            int x = NumberParser.parseInt(xVal, xAxisValue);
            int y = NumberParser.parseInt(yVal, yAxisValue);
            if (x != xAxisValue || y != yAxisValue) {
                int xOffset, yOffset;
                // Inverted axes flip the sign, the inverse of computeAxisValue. With min 0 and max
                // 255 a stored 200 gives offset 72; with min 255 and max 0 it gives -72.
                if (maxX < minX) {
                    xOffset = xAxisValue - x;
                } else {
                    xOffset = x - xAxisValue;
                }
                if (maxY < minY) {
                    yOffset = yAxisValue - y;
                } else {
                    yOffset = y - yAxisValue;
                }

                joystickView.moveTo(xOffset, yOffset);
            } else {
                joystickView.moveToCenter();
            }
        } else {
            joystickView.moveToCenter();
        }

        int color = widgetJoystick.getColor();
        // The color is set only when it differs from the current handle color.
        if (joystickView.getHandleColor() != color) {
            joystickView.setHandleColor(color);
        }
    }

}
