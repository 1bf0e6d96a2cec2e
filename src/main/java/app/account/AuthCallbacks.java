/*
 * Callbacks that the host activity implements so the login, password-reset and sign-up fragments
 * can report results and show errors. The fragments call them only after checking that their
 * activity implements this interface.
 */
package app.account;

import app.model.meta.SignUpFormField;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.organization.OrganizationType;

public interface AuthCallbacks {

    void onFinished();

    void onClose();

    void onCancel();

    void showErrorMessage(String message);

    void showServerError(String message);

    void showWarning(String message);

    void showMessage(String message);

    void onCredentialsVerified(String email, String password);

    void onPasswordReset(String email);

    /**
     * Called by the sign-up screen after registration succeeds, with the trimmed email, the
     * trimmed company name and the chosen type.
     */
    void onSignUpSucceeded(String email, String companyName, OrganizationType preselectedReseler);

    void onSettingsLoaded(AppSettings settings);

    void onMetaFieldsLoaded(SignUpFormField[] metaFields);
}
