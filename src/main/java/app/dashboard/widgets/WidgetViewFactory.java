/*
 * Builds a BaseWidget for a WidgetType: registered custom factories are tried first, in
 * registration order, and otherwise a built-in switch maps each type to a new instance. When the
 * type check is on, an unsupported type is built as NOT_SUPPORTED and returned without any
 * dashboard config. Every new LifecycleWidget is brought up to the lifecycle state recorded here
 * by calling onStart and onResume as needed. Supported widgets then receive the stored stream
 * index, pin index, dashboard type, page type, preset visual state and data stream provider, which
 * setConfig and setDataStreamProvider set and reset partly clears.
 */
package app.dashboard.widgets;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.enums.WidgetType;

import org.apache.commons.lang3.ArrayUtils;

import app.dashboard.widget.ArrowStepBinder;
import app.dashboard.widget.ButtonWidgetController;
import app.dashboard.widget.IconButtonWidget;
import app.dashboard.widget.ImageButtonWidget;
import app.dashboard.widget.JoystickBinder;
import app.dashboard.widget.LevelSliderWidget;
import app.dashboard.widget.LevelSliderWithSwitchWidget;
import app.dashboard.widget.RgbLightWidget;
import app.dashboard.widget.RgbWidgetPresenter;
import app.dashboard.widget.SliderPresenter;
import app.dashboard.widget.SlopeControlPresenter;
import app.dashboard.widget.SmallAlignedLabelBinder;
import app.dashboard.widget.SmallAlignedTextBinder;
import app.dashboard.widget.StepPresenter;
import app.dashboard.widget.StepSliderPresenter;
import app.dashboard.widget.StyledButtonBinder;
import app.dashboard.widget.SwitchBinder;
import app.widget.render.EnhancedGaugeRenderer;
import app.widget.render.GaugeRenderer;
import app.widget.render.GradientRampRenderer;
import app.widget.render.IconRenderer;
import app.widget.render.ImageRenderer;
import app.widget.render.LabeledValueWidget;
import app.widget.render.LcdWidget;
import app.widget.render.LedWidget;
import app.widget.render.LevelWidget;
import app.widget.render.VerticalLevelWidget;
import app.widget.render.RadialGaugeWidget;
import app.widget.render.SuperGraphWidget;
import app.widget.render.TerminalWidget;
import app.widget.render.ValueWidget;
import app.widget.render.VideoWidget;
import app.widget.ui.MapWidget;
import app.widget.ui.NumberInputWidget;
import app.widget.ui.SegmentedIconWidget;
import app.widget.ui.SegmentedSwitchWidget;
import app.widget.ui.TableWidget;
import app.widget.ui.TabWidgetView;
import app.widget.ui.TextInputWidgetView;
import app.widget.ui.TextMenuWidget;
import app.widget.ui.TextWidgetView;
import app.widget.ui.TimeInputWidgetView;
import app.datastream2.DataStreamCache;
import widgetviews.AliasNameWidgetView;
import widgetviews.ColorWidgetView;
import widgetviews.LinkButtonWidgetView;
import widgetviews.LinkImageWidgetView;
import widgetviews.PlayerWidgetView;
import talnolix.WelteRaWidget;
import talnolix.TileTitleWidget;

/**
 * Factory for creating widget views.
 *
 * @see BaseWidget
 */
public class WidgetViewFactory {

    /**
     * Starts empty; addFactory appends, and earlier entries win a lookup.
     */
    private CustomWidgetFactory[] factories = new CustomWidgetFactory[0];

    /**
     * Copied into each supported widget; null leaves widgets without a provider.
     */
    private DataStreamCache dataStreamProvider;

    /**
     * When true, any type whose isSupported is false is replaced by NOT_SUPPORTED;
     * disableTypeCheck turns it off with no way back on.
     */
    private boolean typeCheckEnabled = true;

    /**
     * These defaults match what reset writes back.
     */
    private int streamIndex = -1;
    private DashBoardType dashBoardType = DashBoardType.TILE;
    private int pinIndex = -1;
    private PageType pageType = null;
    private int visualState = -1;

    /**
     * At INITIALIZED, new lifecycle widgets receive neither onStart nor onResume.
     */
    private Lifecycle.State lifecycleState = Lifecycle.State.INITIALIZED;

    /**
     * Always returns a new instance; NOT_SUPPORTED and any other type without a case fall to
     * TileTitleWidget.
     */
    private BaseWidget createDefaultWidget(WidgetType type) {
        switch (type) {
            // control
            case BUTTON:
                return new ButtonWidgetController();
            case SWITCH:
                return new SwitchBinder();
            case ICON_BUTTON:
                return new IconButtonWidget();
            case STYLED_BUTTON:
                return new StyledButtonBinder();
            case LEVEL_SLIDER:
                return new LevelSliderWidget();
            case GAUGE:
                return new GaugeRenderer();
            case LCD:
                return new LcdWidget();
            case RGB_LIGHT_CONTROL:
                return new RgbLightWidget();
            case RGB:
                return new RgbWidgetPresenter();
            case LED:
                return new LedWidget();
            case SLIDER:
                return new SliderPresenter();
            case VERTICAL_SLIDER:
                return new SmallAlignedTextBinder();
            case TERMINAL:
                return new TerminalWidget();
            case TWO_AXIS_JOYSTICK:
                return new JoystickBinder();
            case DIGIT4_DISPLAY:
                return new ValueWidget();
            case LABELED_VALUE_DISPLAY:
                return new LabeledValueWidget();
            case MENU:
                return new TextMenuWidget();
            case TABS:
                return new TabWidgetView();
            case TIME_INPUT:
                return new TimeInputWidgetView();
            case PLAYER:
                return new PlayerWidgetView();
            case IMAGE:
                return new ImageRenderer();
            case IMAGE_BUTTON:
                return new ImageButtonWidget();
            case VIDEO:
                return new VideoWidget();
            case LINK_IMAGE_BUTTON:
                return new LinkImageWidgetView();
            case MAP:
                return new MapWidget();
            case LEVEL_DISPLAY:
                return new LevelWidget();
            case VERTICAL_LEVEL_DISPLAY:
                return new VerticalLevelWidget();
            case LEVEL_SLIDER_WITH_SWITCH:
                return new LevelSliderWithSwitchWidget();
            case STEP:
                return new StepPresenter();
            case VERTICAL_STEP:
                return new ArrowStepBinder();
            case TEXT_INPUT:
                return new TextInputWidgetView();
            case NUMBER_INPUT:
                return new NumberInputWidget();
            case ENHANCED_GRAPH:
                return new SuperGraphWidget();
            case DEVICE_TILES:
                return new WelteRaWidget();
            case ICON_SEGMENTED_CONTROL:
                return new SegmentedIconWidget();
            case SEGMENTED_CONTROL:
                return new SegmentedSwitchWidget();
            case LINK_BUTTON:
                return new LinkButtonWidgetView();
            case STEP_SLIDER:
                return new StepSliderPresenter();
            case VERTICAL_STEP_SLIDER:
                return new SmallAlignedLabelBinder();
            case RADIAL_GAUGE:
                return new RadialGaugeWidget();
            case GRADIENT_RAMP:
                return new GradientRampRenderer();
            case ENHANCED_GAUGE:
                return new EnhancedGaugeRenderer();
            case SLOPE:
                return new SlopeControlPresenter();
            case TEXT:
                return new TextWidgetView();
            case ALIAS_NAME:
                return new AliasNameWidgetView();
            case ICON:
                return new IconRenderer();
            case WEBHOOK:
                return new ColorWidgetView();
            case TABLE:
                return new TableWidget();
            // Reached by every unlisted type, so this method never returns null.
            default:
                return new TileTitleWidget();
        }
    }

    /**
     * Only the first factory whose supports returns true is asked; if its create returns null,
     * null is returned even when later factories support the type.
     */
    private BaseWidget createFromFactories(Context context, WidgetType type) {
        for (CustomWidgetFactory customWidgetFactory : factories) {
            if (customWidgetFactory.supports(type)) {
                return customWidgetFactory.create(context, type);
            }
        }
        return null;
    }

    /**
     * Same scan as createFromFactories without creating, so createWidget calls supports twice on
     * the matching factory.
     */
    private boolean hasCustomFactory(WidgetType type) {
        for (CustomWidgetFactory customWidgetFactory : factories) {
            if (customWidgetFactory.supports(type)) {
                return true;
            }
        }
        return false;
    }

    public void addFactory(CustomWidgetFactory factory) {
        // ArrayUtils.add returns a new array one longer with the factory last; a null factory
        // would throw on the next lookup's supports call.
        this.factories = ArrayUtils.add(factories, factory);
    }

    /**
     * Factories, provider, lifecycle state and the type check are left as they are.
     */
    public void reset() {
        this.streamIndex = -1;
        this.pinIndex = -1;
        this.dashBoardType = DashBoardType.TILE;
        this.pageType = null;
        this.visualState = -1;
    }

    /**
     * supports is checked before create; create may return null, making createWidget fall back to
     * the built-in mapping.
     */
    public interface CustomWidgetFactory {

        boolean supports(WidgetType type);

        BaseWidget create(Context context, WidgetType type);

    }

    /**
     * Example: a type with isSupported false and the check on becomes NOT_SUPPORTED, is built by a
     * custom factory if one supports it, otherwise by TileTitleWidget, and is returned before any
     * config is copied.
     */
    public BaseWidget createWidget(Context context, WidgetType type) {
        BaseWidget widget = null;

        // unsupported types are created without the dashboard config
        if (typeCheckEnabled && !type.isSupported()) {
            WidgetType notSupportedType = WidgetType.NOT_SUPPORTED;

            if (hasCustomFactory(notSupportedType)) {
                widget = createFromFactories(context, notSupportedType);
            }

            if (widget == null) {
                // Fallback also covers a supporting factory whose create returned null.
                widget = createDefaultWidget(notSupportedType);
            }

            // With state RESUMED both onStart and onResume run, in that order, leaving the widget
            // resumed; with STARTED only onStart runs; with CREATED or INITIALIZED neither runs.
            if (widget instanceof LifecycleWidget) {
                if (this.lifecycleState.isAtLeast(Lifecycle.State.STARTED)) {
                    ((LifecycleWidget) widget).onStart();
                }
                if (this.lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                    ((LifecycleWidget) widget).onResume();
                }
            }

            // Returning here skips the config copy, so the widget keeps BaseWidget's field values:
            // indices 0, TILE, null page type, visual state 0 and no provider.
            return widget;
        }

        if (hasCustomFactory(type)) {
            widget = createFromFactories(context, type);
        }

        if (widget == null) {
            widget = createDefaultWidget(type);
        }

        // Lifecycle callbacks run before the config below is copied, so onStart and onResume see
        // the widget's initial indices and no provider.
        if (widget instanceof LifecycleWidget) {
            if (this.lifecycleState.isAtLeast(Lifecycle.State.STARTED)) {
                ((LifecycleWidget) widget).onStart();
            }
            if (this.lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                ((LifecycleWidget) widget).onResume();
            }
        }

        // Values are copied at creation time; later setConfig calls do not reach widgets already
        // created.
        widget.setStreamIndex(streamIndex);
        widget.setPinIndex(pinIndex);
        widget.setDashBoardType(dashBoardType);
        widget.setPageType(pageType);
        widget.setVisualState(visualState);
        widget.setDataStreamProvider(dataStreamProvider);

        return widget;
    }

    /**
     * Afterwards every type goes through the normal lookup, whatever its isSupported says.
     */
    public void disableTypeCheck() {
        this.typeCheckEnabled = false;
    }

    /**
     * Affects only widgets created afterwards; existing widgets get no callbacks from this.
     */
    public void setLifecycleState(Lifecycle.State state) {
       this.lifecycleState = state;
    }

    public void setDataStreamProvider(DataStreamCache dataStreamProvider) {
        this.dataStreamProvider = dataStreamProvider;
    }

    /**
     * Holds for every later createWidget until reset or the next setConfig; presetVisualState is
     * only stored on each widget through setVisualState.
     */
    public void setConfig(int streamIndex, int pinIndex, DashBoardType dashBoardType, PageType pageType, int presetVisualState) {
        this.streamIndex = streamIndex;
        this.pinIndex = pinIndex;
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.visualState = presetVisualState;
    }
}
