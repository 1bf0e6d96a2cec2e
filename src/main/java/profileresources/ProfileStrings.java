/*
 * Holds profile-screen resource ids, each copied from the app.R field named on its right-hand
 * side. Most are string ids for labels, messages and dialog buttons. deleteIcon, editIcon and
 * passwordIcon, however, are drawable ids.
 */
package profileresources;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class ProfileStrings {
    public static final int changePasswordError = R.string.changePasswordError;
    public static final int changePasswordSuccess = R.string.changePasswordSuccess;
    public static final int deleteLabel = R.string.deleteLabel;
    /**
     * Unlike the string ids around it, this is a drawable id and must go to image APIs, not
     * getString.
     */
    public static final int deleteIcon = R.drawable.ic_profile_delete;
    public static final int developerEnabledMessage = R.string.developerEnabledMessage;
    public static final int disableMessage = R.string.disableMessage;
    public static final int disableTitle = R.string.disableTitle;
    public static final int editLabel = R.string.editLabel;
    public static final int editIcon = R.drawable.ic_profile_edit;
    /**
     * Despite its name, this is a string resource id, not a drawable.
     */
    public static final int menuIcon = R.string.menuIcon;
    public static final int negativeButton = R.string.negativeButton;
    public static final int passwordLabel = R.string.passwordLabel;
    public static final int passwordIcon = R.drawable.ic_profile_password;
    public static final int positiveButton = R.string.positiveButton;
    public static final int profileTitle = R.string.profileTitle;
}
