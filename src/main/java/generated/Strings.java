/*
 * Holds nine string resource ids, each copied from the app.R.string field of the same name, so
 * code can pass them to getString or to views. The class has only these static fields and no
 * behavior.
 */
package generated;

import app.R;

/** Resource ids named by the code, from the generated R. */
public final class Strings {
    /**
     * Each value equals the generated id of the same name, so renaming a string resource means
     * changing the right-hand side here.
     */
    public static final int editFieldTitle = R.string.editFieldTitle;
    public static final int errorEmptyNewPassword = R.string.errorEmptyNewPassword;
    public static final int errorEmptyPassword = R.string.errorEmptyPassword;
    public static final int errorInvalidPhone = R.string.errorInvalidPhone;
    public static final int errorSamePassword = R.string.errorSamePassword;
    public static final int errorWrongPassword = R.string.errorWrongPassword;
    public static final int hintCurrentPassword = R.string.hintCurrentPassword;
    public static final int hintNewPassword = R.string.hintNewPassword;
    public static final int titleChangePassword = R.string.titleChangePassword;
}
