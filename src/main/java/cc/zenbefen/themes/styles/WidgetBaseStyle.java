/*
 * Holds the shared look of widgets on a project screen together with one style object per widget
 * kind. The private fields are raw theme values: corner radius and stroke width as plain ints,
 * colours as strings for AppTheme.parseColor, alphas as floats beside their colours, and the name
 * label as a text style name. The public fields are nested styles that stay null when the theme
 * has no entry for them.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.themes.styles.widgets.AbstractSliderStyle;
import cc.zenbefen.themes.styles.widgets.ButtonStyle;
import cc.zenbefen.themes.styles.widgets.GaugeStyle;
import cc.zenbefen.themes.styles.widgets.GradientRampStyle;
import cc.zenbefen.themes.styles.widgets.LCDStyle;
import cc.zenbefen.themes.styles.widgets.MapStyle;
import cc.zenbefen.themes.styles.widgets.PlayerStyle;
import cc.zenbefen.themes.styles.widgets.RGBStyle;
import cc.zenbefen.themes.styles.widgets.RadialGaugeStyle;
import cc.zenbefen.themes.styles.widgets.SlopeControlStyle;
import cc.zenbefen.themes.styles.widgets.StepSliderStyle;
import cc.zenbefen.themes.styles.widgets.StyledButtonStyle;
import cc.zenbefen.themes.styles.widgets.SuperGraphStyle;
import cc.zenbefen.themes.styles.widgets.TableStyle;
import cc.zenbefen.themes.styles.widgets.TerminalStyle;
import cc.zenbefen.themes.styles.widgets.TimeInputStyle;
import cc.zenbefen.themes.styles.widgets.ValueDisplayStyle;
import cc.zenbefen.themes.styles.widgets.VideoStyle;
import cc.zenbefen.themes.styles.widgets.WelteRaStyle;

public class WidgetBaseStyle {

    /**
     * A plain int from the theme with no dp conversion in this class.
     */
    private int cornerRadius;
    private String backgroundColor;
    private String borderStrokeColor;
    private int borderStrokeWidth;
    private String nameLabelTextStyle;
    private String resizeFrameColor;
    /**
     * Alphas are floats kept apart from their colours; they are 0 unless the theme sets them, and
     * parseColor with 0 yields a transparent colour.
     */
    private float resizeFrameAlpha;
    private String shadowColor;
    private float shadowAlpha;
    private String highlightColor;
    private float highlightAlpha;
    /**
     * Two fields of one type, so labeled value and value display widgets can be styled differently
     * with the same class.
     */
    public ValueDisplayStyle labeledValue;
    public ValueDisplayStyle valueDisplay;
    public SuperGraphStyle superGraph;
    public StepSliderStyle stepSlider;
    public AbstractSliderStyle slider;
    public WelteRaStyle welteRa;
    public GaugeStyle gauge;
    public RadialGaugeStyle radialGauge;
    /**
     * slope and slopeControl share SlopeControlStyle but are separate keys, so a theme may set
     * one, both or neither.
     */
    public SlopeControlStyle slope;
    public GradientRampStyle gradientRamp;
    public TableStyle table;
    public ButtonStyle button;
    public StyledButtonStyle styledButton;
    public TimeInputStyle timeInput;
    public InputField textInput;
    public MapStyle map;
    public LCDStyle lcd;
    public VideoStyle video;
    public TerminalStyle terminal;
    public RGBStyle rgb;
    public SlopeControlStyle slopeControl;
    public PlayerStyle player;
    /**
     * Six colours named after widget groups; like the other colours they stay strings until a
     * caller resolves them.
     */
    private String controllersColor;
    private String displaysColor;
    private String notificationsColor;
    private String otherColor;
    private String sensorsColor;
    private String interfaceColor;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderStrokeColor() {
        return borderStrokeColor;
    }

    public int getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public String getNameLabelTextStyle() {
        return nameLabelTextStyle;
    }

    public String getResizeFrameColor() {
        return resizeFrameColor;
    }

    public float getResizeFrameAlpha() {
        return resizeFrameAlpha;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public float getHighlightAlpha() {
        return highlightAlpha;
    }

    public String getControllersColor() {
        return controllersColor;
    }

    public String getDisplaysColor() {
        return displaysColor;
    }

    public String getNotificationsColor() {
        return notificationsColor;
    }

    public String getOtherColor() {
        return otherColor;
    }

    public String getSensorsColor() {
        return sensorsColor;
    }

    public String getInterfaceColor() {
        return interfaceColor;
    }
}
