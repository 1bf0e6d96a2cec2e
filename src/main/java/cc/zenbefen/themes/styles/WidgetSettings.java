/*
 * Groups the theme sections for individual widgets into one holder whose public fields are read
 * directly; nothing here fills or checks them, so any may be null.
 */
package cc.zenbefen.themes.styles;

import cc.zenbefen.themes.styles.settings.Body;
import cc.zenbefen.themes.styles.settings.ButtonSettings;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.themes.styles.settings.Picker;
import cc.zenbefen.themes.styles.widgets.LCDStyle;
import cc.zenbefen.themes.styles.widgets.TerminalStyle;

public class WidgetSettings {

    public Body body;
    public Picker picker;
    public InputField inputField;
    public ButtonSettings button;
    public TerminalStyle terminal;
    public LCDStyle lcd;
    /**
     * Uses the same InputField type as inputField but holds its own separate instance.
     */
    public InputField inputRangeField;
}
