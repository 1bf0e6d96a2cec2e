/*
 * Gathers resource ids as int constants. Apart from the literal in stringId, every value is read
 * from the generated R class, so these fields follow whatever ids the build assigns. Most of them
 * refer to string resources, but the class also mixes in other resource kinds, such as a plurals
 * id and drawable ids.
 */
package resid;

import app.R;

public final class StringIds {
    /**
     * A literal id, unlike the R-based fields below: it does not follow the generated R class and
     * stays fixed if resources are renumbered.
     */
    public static final int stringId = 2131755009;

    /** Resource ids named by the code, from the generated R. */
    public static final int PEOPLE_COUNT = R.plurals.PEOPLE_COUNT;
    public static final int SHARE_COUNT_FORMAT = R.string.SHARE_COUNT_FORMAT;
    public static final int SUBTITLE_LABEL = R.string.SUBTITLE_LABEL;
    /**
     * Each R-based field repeats its resource's name, and renaming the resource breaks compilation
     * here until the reference is updated.
     */
    public static final int actionsTitle = R.string.actionsTitle;
    public static final int aliasTitleFormat = R.string.aliasTitleFormat;
    public static final int cancelButton = R.string.cancelButton;
    public static final int deleteDataButton = R.string.deleteDataButton;
    public static final int deleteDataMessage = R.string.deleteDataMessage;
    public static final int deleteDataOption = R.string.deleteDataOption;
    public static final int deleteDataTitle = R.drawable.remove_icon;
    public static final int deleteDeviceMessage = R.string.deleteDeviceMessage;
    public static final int deleteIcon = R.string.deleteIcon;
    public static final int deleteTitle = R.drawable.ic_profile_delete;
    public static final int device_title = R.string.device_title;
    public static final int emptyAliasError = R.string.emptyAliasError;
    public static final int eventGapFormat = R.string.eventGapFormat;
    public static final int eventOffline = R.string.eventOffline;
    public static final int eventOnline = R.string.eventOnline;
    public static final int eventResolvedFormat = R.string.eventResolvedFormat;
    /**
     * eventTimeFormat and event_time_format are separate fields pointing at separate string
     * resources, so picking one or the other yields different text.
     */
    public static final int eventTimeFormat = R.string.eventTimeFormat;
    public static final int event_time_format = R.string.event_time_format;
    public static final int eventsTab = R.string.eventsTab;
    public static final int icon_offline = R.string.icon_offline;
    public static final int icon_online = R.string.icon_online;
    public static final int imeDone = R.string.imeDone;
    public static final int infoTab = R.string.infoTab;
    public static final int label_format = R.string.label_format;
    public static final int leftActionIcon = R.string.leftActionIcon;
    public static final int leftActionTitle = R.string.leftActionTitle;
    public static final int menuIcon = R.string.menuIcon;
    public static final int noDeviceMessage = R.string.noDeviceMessage;
    public static final int okButton = R.string.okButton;
    public static final int reconfigureDeviceMessage = R.string.reconfigureDeviceMessage;
    public static final int reconfigureFailedMessage = R.string.reconfigureFailedMessage;
    public static final int reconfigureIcon = R.string.reconfigureIcon;
    public static final int reconfigureTitle = R.drawable.ic_profile_edit;
    public static final int relative_date_format = R.string.relative_date_format;
    public static final int reprovisionSuccess = R.string.reprovisionSuccess;
    public static final int rightActionIcon = R.string.rightActionIcon;
    public static final int rightActionTitle = R.string.rightActionTitle;
    public static final int settingsTab = R.string.settingsTab;
    public static final int status_offline = R.string.status_offline;
    /**
     * status_offline_no_time is its own resource, distinct from status_offline, not a variant
     * derived from it.
     */
    public static final int status_offline_no_time = R.string.status_offline_no_time;
    public static final int status_online = R.string.status_online;
    public static final int status_time = R.string.status_time;
    public static final int versionPlaceholder = R.string.versionPlaceholder;
}
