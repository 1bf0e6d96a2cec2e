/*
 * Gives each view id of the generated R a constant of the same name in this package. Each field
 * copies R's value, so renaming or removing an id in the layouts stops this class from compiling.
 */
package widgetintent;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class ViewIds {
    /**
     * The fields are kept in alphabetical order of the id names.
     */
    public static final int closeButton = R.id.closeButton;
    public static final int contentContainer = R.id.contentContainer;
    public static final int daysContainer = R.id.daysContainer;
    public static final int daysSwitch = R.id.daysSwitch;
    public static final int doneAction = R.id.doneAction;
    public static final int overlayButton = R.id.overlayButton;
    public static final int paletteBackground = R.id.paletteBackground;
    public static final int scanContainer = R.id.scanContainer;
    public static final int selectedIcon = R.id.selectedIcon;
    public static final int startButton = R.id.startButton;
    public static final int startStopContainer = R.id.startStopContainer;
    public static final int stopButton = R.id.stopButton;
    public static final int timezoneButton = R.id.timezoneButton;
    public static final int timezoneContainer = R.id.timezoneContainer;
    public static final int urlInput = R.id.urlInput;
    public static final int urlLabel = R.id.urlLabel;
}
