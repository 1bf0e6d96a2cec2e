/*
 * Hosts sign-up in one fragment container. An invite link, from onCreate or onNewIntent, fills
 * OrgSignUpState and opens AppSettingsFragment; any other launch resets that state and opens
 * AppSettingsFragment or RegisterFragment, depending on whether AppSettings is loaded. The
 * AuthCallbacks then move the flow on: onSettingsLoaded stores the settings and asks invitees for
 * a password, onPasswordReset builds meta fields and opens the wizard under "MetaFields" or the
 * processing screen under "Process", and the success and error callbacks swap in verification or
 * error screens. signUpData, appSettings, password and fromInvite survive recreation through the
 * instance state, and a back-stack listener switches the app bar shadow off while "MetaFields" is
 * on top.
 */
package cc.zenbefen.login.activity;

import static app.launcher.ResetPasswordStrings.TITLE_DEFAULT;
import static app.launcher.ResetPasswordStrings.TITLE_META_FIELDS;
import static app.launcher.ResetPasswordStrings.TITLE_ORGANIZATION;
import static app.launcher.ResetPasswordStrings.TITLE_SERVER_ERROR;
import static app.launcher.ResetPasswordStrings.TITLE_SET_PASSWORD;
import static app.launcher.ResetPasswordStrings.TITLE_START;
import static app.launcher.ViewIds.FRAGMENT_CONTAINER;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;

import app.BaseApplication;
import app.binding5.AppBarLayoutBinding;
import app.dialog2.MessageDialogFragment;
import launcher.Animations;
import app.launcher.IntentProvider;
import logging.Logger2;
import app.model.meta.SignUpFormField;
import app.model.meta.MetaFieldBuilder;
import app.model.meta.OrgSignUpState;
import settings.AppSettingsProvider;
import app.account.AppSettingsFragment;
import app.account.AuthCallbacks;
import app.account.ErrorBackFragment;
import app.account.ErrorCloseFragment;
import app.account.ErrorRetryFragment;
import app.account.RegisterFragment;
import app.account.SignUpFragment;
import app.account.ResetPasswordFragment;
import app.account.LoginFragment;
import app.account.SignUpWizardFragment;
import app.account.VerifyEmailFragment;
import app.util.ResponseMessages;

/**
 * Abstract; a subclass decides what a back press does for an invite through onInviteBackPressed.
 */
public abstract class SignUpActivity extends LoginBaseActivity implements AuthCallbacks {

    /**
     * Set only by a complete invite link; it decides the path in onSettingsLoaded and what a back
     * press does on an empty stack.
     */
    private boolean fromInvite = false;
    private OrgSignUpState signUpData = new OrgSignUpState();
    /**
     * Set in onPasswordReset and handed to LoginFragment for the processing step.
     */
    private String password;
    /**
     * Null until the application provides it or onSettingsLoaded stores it; while null,
     * showInitialScreen opens AppSettingsFragment.
     */
    private AppSettings appSettings;

    /**
     * Called when back is pressed with nothing left to pop and the screen came from an invite.
     */
    protected abstract void onInviteBackPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppBarLayoutBinding binding = AppBarLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The toolbar's navigation button finishes at once and skips the back-stack handling of
        // onBackPressed.
        setNavigationListener(this::onBackClicked);

        Application application = getApplication();
        // Only an application that implements AppSettingsProvider supplies settings up front.
        if (application instanceof AppSettingsProvider) {
            appSettings = ((AppSettingsProvider) application).getAppSettings();
        }

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String action = intent.getAction();

            if (Intent.ACTION_VIEW.equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    // the query holds the invite token and e-mail, keep them out of the log
                    Logger2.getLoggerFactory().getLogger("SignUp").debug("on invite link: {}",
                            data.buildUpon().clearQuery().build());
                    // If the invite e-mail or token is missing or empty, the initial screen is
                    // shown.
                    signUpData.inviteEmail = data.getQueryParameter("email");
                    signUpData.inviteToken = data.getQueryParameter("token");
                    if (!TextUtils.isEmpty(signUpData.inviteEmail)
                            && !TextUtils.isEmpty(signUpData.inviteToken)) {
                        if (signUpData.inviteEmail != null) {
                            // Turns spaces back into '+', so "a b" becomes "a+b".
                            signUpData.inviteEmail = signUpData.inviteEmail.replace(' ', '+');
                        }
                        signUpData.orgMetaValue = data.getQueryParameter("name");
                        // A missing "type" parameter passes null to find.
                        signUpData.orgType = OrganizationType.find(data.getQueryParameter("type"));

                        String isOrgMode = data.getQueryParameter("partner");
                        // Only the exact string "true" enables org mode; "TRUE" or a missing
                        // parameter gives false.
                        signUpData.isOrgMode = "true".equals(isOrgMode);
                        fromInvite = true;
                        showSignUpForm();
                    } else {
                        showInitialScreen();
                    }
                } else {
                    showInitialScreen();
                }
            } else {
                showInitialScreen();
            }
        } else {
            // On recreation no screen is opened; the fragment manager keeps the restored fragments
            // and only the fields are read back.
            signUpData = savedInstanceState.getParcelable("dto");
            appSettings = savedInstanceState.getParcelable("appSettings");
            password = savedInstanceState.getString("psw");
            fromInvite = savedInstanceState.getBoolean("fromInvite");
        }

        FragmentManager fm = this.getSupportFragmentManager();
        // Added on both paths, so the shadow follows the back stack after recreation as well.
        fm.addOnBackStackChangedListener(this::updateShadow);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                // the query holds the invite token and e-mail, keep them out of the log
                Logger2.getLoggerFactory().getLogger("SignUp").debug("on invite link: {}",
                        data.buildUpon().clearQuery().build());
                // Unlike onCreate, the token and e-mail are stored before they are checked, and an
                // empty one leads to the initial screen.
                signUpData.inviteToken = data.getQueryParameter("token");
                signUpData.inviteEmail = data.getQueryParameter("email");
                if (TextUtils.isEmpty(signUpData.inviteEmail) || TextUtils.isEmpty(signUpData.inviteToken)) {
                    showInitialScreen();
                    return;
                }

                String isOrgMode = data.getQueryParameter("partner");
                if (signUpData.inviteEmail != null) {
                    // Correct decoding
                    signUpData.inviteEmail = signUpData.inviteEmail.replace(' ', '+');
                }
                signUpData.orgMetaValue = data.getQueryParameter("name");
                signUpData.orgType = OrganizationType.find(data.getQueryParameter("type"));
                signUpData.isOrgMode = "true".equals(isOrgMode);
                fromInvite = true;
                showSignUpForm();
                return;
            }
        }
        // Non-view intents and view intents without data also fall back to the initial screen.
        showInitialScreen();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onCreate.
        outState.putParcelable("dto", signUpData);
        outState.putParcelable("appSettings", appSettings);
        outState.putString("psw", password);
        outState.putBoolean("fromInvite", fromInvite);
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // The "MetaFields" wizard's child stack is tried first, but only while it holds more than
        // one entry; then this activity's stack. After that the screen is left, through
        // onInviteBackPressed for invites or a normal back with the back animation.
        Fragment fragment = fm.findFragmentByTag("MetaFields");
        // Example: a wizard whose child stack holds 2 entries pops back to 1 on the first press;
        // the next press pops the activity's "MetaFields" entry.
        if (fragment != null && fragment.isAdded() && fragment.getChildFragmentManager().getBackStackEntryCount() > 1) {
            fragment.getChildFragmentManager().popBackStack();
        } else if (fm.getBackStackEntryCount() >= 1) {
            fm.popBackStack();
        } else {
            if (fromInvite) {
                onInviteBackPressed();
            } else {
                super.onBackPressed();
                overridePendingTransition(Animations.ENTER_BACK_ANIM, Animations.EXIT_ANIM);
            }
        }
    }

    @Override
    public void onFinished() {
        showSignUpForm();
    }

    private void showInitialScreen() {
        // The invite data is reset before the form is chosen.
        signUpData.reset();
        if (appSettings == null) {
            showSignUpForm();
        } else {
            showOrganizationForm();
        }
    }

    private void showSignUpForm() {
        this.setTitle(TITLE_DEFAULT);
        // Uses a plain replace with no back-stack entry, so back cannot return to the screen this
        // replaces.
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER, new AppSettingsFragment()).commit();
    }

    private void showOrganizationForm() {
        this.setTitle(TITLE_DEFAULT);
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER, new RegisterFragment()).commit();
    }

    @Override
    public void onCredentialsVerified(String name, String password) {
        // This local is the application from getAppSettings and hides the AppSettings field of the
        // same name.
        BaseApplication appSettings = getAppSettings();
        appSettings.getServerConnection().connect();
        // Without IntentProvider the connection is started but this activity stays open.
        if (appSettings instanceof IntentProvider) {
            Intent intent = ((IntentProvider) appSettings).getIntent();
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onMetaFieldsLoaded(SignUpFormField[] fields) {
        setTitle(TITLE_DEFAULT);

        // The "Process" tag is what showErrorMessage and showServerError look for before they pop
        // this screen.
        getSupportFragmentManager().beginTransaction()
                .replace(FRAGMENT_CONTAINER,
                        LoginFragment.newInstance(signUpData.inviteEmail, signUpData.inviteToken, password, signUpData.isOrgMode, fields), "Process")
                .addToBackStack("Process")
                .commit();
    }

    @Override
    public void onPasswordReset(String password) {
        this.password = password;
        // The fields come from the loaded settings and the current sign-up state.
        SignUpFormField[] fields = MetaFieldBuilder.buildMetaFields(appSettings, signUpData, getBaseContext());
        // Org mode always opens the wizard, even with no fields; otherwise the wizard opens only
        // for at least one field. For example, a non-org sign-up with 0 fields goes straight to
        // the "Process" screen.
        if (signUpData.isOrgMode) {
            setTitle(TITLE_ORGANIZATION);
            // Set here because updateShadow only runs once the asynchronous commit has changed the
            // back stack.
            appBarLayout.setShadowEnabled(false);
            getSupportFragmentManager().beginTransaction()
                    .replace(FRAGMENT_CONTAINER, SignUpWizardFragment.newInstance(fields), "MetaFields")
                    .addToBackStack("MetaFields")
                    .commit();
        } else if (fields.length > 0) {
            setTitle(TITLE_META_FIELDS);
            appBarLayout.setShadowEnabled(false);
            getSupportFragmentManager().beginTransaction()
                    .replace(FRAGMENT_CONTAINER, SignUpWizardFragment.newInstance(fields), "MetaFields")
                    .addToBackStack("MetaFields")
                    .commit();
        } else {
            setTitle(TITLE_DEFAULT);

            getSupportFragmentManager().beginTransaction()
                    .replace(FRAGMENT_CONTAINER,
                            LoginFragment.newInstance(signUpData.inviteEmail, signUpData.inviteToken, password, signUpData.isOrgMode, fields), "Process")
                    .addToBackStack("Process")
                    .commit();
        }
    }

    @Override
    public void onSettingsLoaded(AppSettings appSettings) {
        this.appSettings = appSettings;
        // Without an invite the fetched settings lead to the e-mail form.
        if (!fromInvite) {
            showOrganizationForm();
            return;
        }
        // For an invite, ResetPasswordFragment asks for a password for the invite e-mail; its
        // result comes back through onPasswordReset.
        this.setTitle(TITLE_SET_PASSWORD);
        getSupportFragmentManager().beginTransaction().replace(FRAGMENT_CONTAINER, ResetPasswordFragment.newInstance(signUpData.inviteEmail)).commit();
    }

    @Override
    public void onSignUpSucceeded(String email, String companyName,
                                  OrganizationType type) {
        this.setTitle(TITLE_START);
        // The state switches to org mode with the values the sign-up returned.
        signUpData.inviteEmail = email;
        signUpData.orgMetaValue = companyName;
        signUpData.orgType = type;

        signUpData.isOrgMode = true;

        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("StartPartner");

        FragmentTransaction transaction = fm.beginTransaction()
                .replace(FRAGMENT_CONTAINER, VerifyEmailFragment.newInstance(email, companyName, type, System.currentTimeMillis()));
        // A fragment tagged "StartPartner", pushed by onCancel, is removed in the same
        // transaction, which adds no back-stack entry.
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.commit();
    }

    @Override
    public void showMessage(String message) {
        setTitle(TITLE_START);
        // The message string is stored as inviteEmail and passed on as the e-mail that
        // VerifyEmailFragment shows.
        signUpData.inviteEmail = message;
        signUpData.isOrgMode = false;

        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("StartPartner");

        FragmentTransaction transaction = fm.beginTransaction()
                .replace(FRAGMENT_CONTAINER, VerifyEmailFragment.newInstance(message, System.currentTimeMillis()));
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.commit();
    }

    @Override
    public void showWarning(String message) {
        this.setTitle(TITLE_DEFAULT);
        // Replaces the screen with a retry screen and adds no back-stack entry.
        getSupportFragmentManager().beginTransaction()
                .replace(FRAGMENT_CONTAINER, ErrorRetryFragment.newInstance(message)).commit();
    }

    @Override
    public void showErrorMessage(String message) {
        this.setTitle(TITLE_DEFAULT);

        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("Process");
        if (fragment != null) {
            // When a "Process" fragment exists, the top back-stack entry is popped synchronously
            // before the error screen is pushed under "Error".
            fm.popBackStackImmediate();
        }

        fm.beginTransaction()
                .replace(FRAGMENT_CONTAINER,
                        ErrorBackFragment.newInstance(message), "Error")
                .addToBackStack("Error")
                .commit();
    }

    @Override
    public void showServerError(String message) {
        this.setTitle(TITLE_SERVER_ERROR);

        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("Process");
        if (fragment != null) {
            fm.popBackStackImmediate();
        }

        Fragment startPartner = fm.findFragmentByTag("StartPartner");
        FragmentTransaction transaction = fm.beginTransaction()
                .replace(FRAGMENT_CONTAINER, ErrorCloseFragment.newInstance(message));
        // Unlike showErrorMessage, the close screen gets no back-stack entry and also removes a
        // "StartPartner" fragment.
        if (startPartner != null) {
            transaction.remove(startPartner);
        }
        transaction.commit();
    }

    @Override
    public void onClose() {
        // Reports RESULT_CANCELED to the caller and leaves with the back animation.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(Animations.ENTER_BACK_ANIM, Animations.EXIT_ANIM);
    }

    @Override
    public void onCancel() {
        this.setTitle(TITLE_DEFAULT);
        // Pushes SignUpFragment under "StartPartner"; the later success and server-error screens
        // remove it by that tag.
        getSupportFragmentManager().beginTransaction()
                .replace(FRAGMENT_CONTAINER, new SignUpFragment(), "StartPartner")
                .addToBackStack("StartPartner")
                .commit();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof WelteRaResponse) {
            // A failed response of this type shows the server message in a dialog, resets the user
            // and stops CommunicationService; successful ones are left to super.
            if (!response.isSuccess()) {
                MessageDialogFragment.newInstance(
                        ResponseMessages.getResponseMessage(this, response)).showMessage(getSupportFragmentManager());
                getAppSettings().resetUser();
                Intent intent = new Intent(this, CommunicationService.class);
                stopService(intent);
            }
        }
    }

    private void updateShadow() {
        FragmentManager fm = getSupportFragmentManager();
        // The shadow is off only while the top entry is "MetaFields"; an empty stack turns it back
        // on.
        if (fm.getBackStackEntryCount() > 0) {
            String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            appBarLayout.setShadowEnabled(!"MetaFields".equals(name));
        } else {
            appBarLayout.setShadowEnabled(true);
        }
    }
}
