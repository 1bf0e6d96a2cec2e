/*
 * Drives the account screens end to end under Robolectric. Each test starts from the launcher or
 * from an intent, types into fragment views through their bindings and clicks, then checks the
 * screen, the started intents or the StubServer that AppTest starts. Requests reach the server
 * only inside await, which hands queued service intents to the bound CommunicationService and runs
 * the main looper until a condition holds; next then builds the activity the last screen started.
 * The helpers build on each other: openSignUp feeds signUpAsClient and signUpAsPartner, and later
 * tests replay links read from the server's sent mail as view intents.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.account.RegisterFragment;
import app.account.ResetPasswordFragment;
import app.account.SignUpWizardFragment;
import app.account.SignUpFragment;
import app.account.VerifyEmailFragment;
import app.binding5.DetailsBinding;
import app.binding5.ButtonImageBinding;
import app.binding5.ButtonImageTextBinding;
import app.binding5.FormBinding;
import app.binding5.InputBinding;
import app.binding5.InputScreenBinding;
import app.binding5.PasswordBinding;
import app.binding5.PasswordScrollBinding;
import app.binding5.PickerScreenBinding;
import app.binding5.PasswordFormBinding;
import app.binding5.ThemedButtonsBinding;
import app.launcher.ResetPasswordStrings;
import app.login.ResetPasswordEmailFragment;
import app.login.ResetPasswordInfoFragment;
import app.login.SupportEmailFragment;
import cc.zenbefen.appexport.zeptosense.HomeActivity;
import cc.zenbefen.appexport.zeptosense.LoginActivity;
import cc.zenbefen.appexport.zeptosense.PasswordResetActivity;
import cc.zenbefen.appexport.zeptosense.RegisterActivity;
import cc.zenbefen.appexport.zeptosense.StartActivity;
import cc.zenbefen.ui.activity.WebViewActivity;
import crypto.Hashing;
import login.LoginFragment;
import ui.scanner.BaseScanFragment;

/**
 * Account jobs from the start screen against the stand-in: sign in, sign up, verify e-mail,
 * finish an invite, reset the password.
 */
public class AccountsTest extends AppTest {

    /**
     * Clicks the primary button and expects the error line to show the given string. The check
     * comes right after the click, so the error must be set without a server round trip.
     */
    private void assertFormError(PasswordFormBinding form, int resId) {
        form.nextButton.performClick();
        assertEquals(form.getRoot().getContext().getString(resId), form.errorText.getText().toString());
    }

    @Test
    public void signInChecksTheFormThenOpensHome() throws Exception {
        // The three rejections run in this order because each case keeps the fields the previous
        // one set: an empty e-mail, then text that is not an address, then a valid e-mail with an
        // empty password.
        PasswordFormBinding form = openLogin();
        form.usernameInput.setText("");
        assertFormError(form, ResetPasswordStrings.error_email_empty);
        form.usernameInput.setText("demo");
        assertFormError(form, ResetPasswordStrings.error_email_invalid);
        form.usernameInput.setText(AppLauncher.EMAIL);
        form.passwordInput.setText("");
        assertFormError(form, ResetPasswordStrings.error_password_empty);
        // The password field masks its text through Android's PasswordTransformationMethod.
        assertTrue(form.passwordInput.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        // The form's secondary action button offers sign-up.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.action_sign_up), form.actionButton.getText().toString());
        // signIn overwrites both fields with the demo credentials and fails inside await if the
        // home screen is never started.
        assertNotNull(signIn(form));
    }

    @Test
    public void signInButtonReadsLogInBeforeAnyAttempt() {
        PasswordFormBinding form = openLogin();
        assertEquals(form.getRoot().getContext().getString(R.string.action_log_in), form.nextButton.getText().toString());
    }

    /** Launcher → Sign up: the app settings come over HTTP, then the e-mail form. */
    /** The signed-out user as the app loads it from the settings that point at the stand-in. */
    private static void signedOutUser() {
        ((CoreApplication) RuntimeEnvironment.getApplication()).resetUser();
    }

    /**
     * Resets the user first so that the start screen opens signed out. The register fragment
     * appears only after await has let the settings request reach the server.
     */
    private RegisterActivity openSignUp() throws Exception {
        signedOutUser();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // withText matches a view's whole text exactly against the localised label.
        withText(start.getWindow().getDecorView(), start.getString(R.string.action_sign_up)).performClick();
        RegisterActivity activity = next(start, RegisterActivity.class);
        await(() -> find(activity, RegisterFragment.class) != null);
        // Runs anything posted after the fragment appeared, before the caller reads its views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private RegisterActivity signUpAsClient(String email) throws Exception {
        RegisterActivity activity = openSignUp();
        // bind attaches to the register fragment's existing view and creates no new views.
        DetailsBinding form = DetailsBinding.bind(find(activity, RegisterFragment.class).requireView());
        form.input.setText(email);
        // Ticking the checkbox accepts the terms; without it the keyboard path in
        // signUpKeyboardGoNeedsTheTerms registers nothing.
        form.checkBox.setChecked(true);
        form.button.performClick();
        // The click only queues a service intent; await delivers it and waits for the verify-email
        // screen.
        await(() -> find(activity, VerifyEmailFragment.class) != null);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private long mailsTo(String email) {
        // Counts every mail the server has sent to the address. After one resend the count is 2:
        // the sign-up mail plus the resent one.
        return server.getSentMail().stream().filter(m -> m.to.equals(email)).count();
    }

    /** The agreement's "Terms of Use" is a link that opens the terms page. */
    @Test
    public void signUpTermsLinkOpensTheTerms() throws Exception {
        RegisterActivity activity = openSignUp();
        DetailsBinding form = DetailsBinding.bind(find(activity, RegisterFragment.class).requireView());
        Spanned text = (Spanned) form.title.getText();
        // Finds where the link label sits inside the agreement text. getSpans over its first
        // character must find exactly one ClickableSpan.
        int at = text.toString().indexOf(activity.getString(ResetPasswordStrings.termsLink));
        ClickableSpan[] links = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, links.length);
        // Calls the span directly, as a tap would, and passes the title view.
        links[0].onClick(form.title);
        WebViewActivity terms = next(activity, WebViewActivity.class);
        // The web view receives the application's terms URL in its url extra.
        assertEquals(((CoreApplication) activity.getApplication()).getTermsUrl(), terms.getIntent().getStringExtra("url"));
        assertEquals(activity.getString(ResetPasswordStrings.termsLink), terms.getSupportActionBar().getTitle());
    }

    /** The keyboard's Go on the e-mail field does not register while the terms are not ticked. */
    @Test
    public void signUpKeyboardGoNeedsTheTerms() throws Exception {
        RegisterActivity activity = openSignUp();
        DetailsBinding form = DetailsBinding.bind(find(activity, RegisterFragment.class).requireView());
        form.input.setText("new@example.com");
        // Fires the keyboard Go action on the inner EditText while the terms are still unticked.
        form.input.getEditText().onEditorAction(EditorInfo.IME_ACTION_GO);
        // No started service means no registration request was queued.
        assertNull(shadowOf(activity.getApplication()).peekNextStartedService());
        assertEquals(activity.getString(ResetPasswordStrings.actionRegister), form.button.getText().toString());
    }

    @Test
    public void signUpAsClientGoesToVerifyEmail() throws Exception {
        signUpAsClient("new@example.com");
        // The verification mail carries a token query parameter.
        assertTrue(server.getLastMail("new@example.com").body.contains("token="));
    }

    /** Sign-up as a partner; returns the link of the mail the stand-in sent. */
    private String signUpAsPartner() throws Exception {
        RegisterActivity activity = openSignUp();
        // The text button switches the register screen to the partner form, a SignUpFragment.
        DetailsBinding.bind(find(activity, RegisterFragment.class).requireView()).textButton.performClick();
        ShadowLooper.idleMainLooper();
        FormBinding form = FormBinding.bind(find(activity, SignUpFragment.class).requireView());
        // The first field holds the organisation name and the second the e-mail.
        form.firstInput.setText("Acme");
        form.secondInput.setText("partner@example.com");
        form.checkBox.setChecked(true);
        form.button.performClick();
        await(() -> find(activity, VerifyEmailFragment.class) != null);
        return server.getLastMail("partner@example.com").body.replaceAll("(?s).*(https://\\S+).*", "$1");
    }

    @Test
    public void signUpAsPartnerGoesToVerifyEmail() throws Exception {
        // The link's query ends with the typed organisation name, the CONTRACTOR type and
        // partner=true, in that order.
        assertTrue(signUpAsPartner().endsWith("name=Acme&type=CONTRACTOR&partner=true"));
    }

    /** The mailed link: app settings, password, the two-step wizard (renamed; forward, back, forward), token login, home. */
    @Test
    public void finishSignUpFromLinkGoesHome() throws Exception {
        // setClass sends the view intent straight to RegisterActivity, so no intent resolution is
        // needed for the link's host or scheme.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(signUpAsPartner()))
                .setClass(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, link).setup().get();
        // The password screen appears only after await has run the requests that the link started.
        await(() -> find(activity, ResetPasswordFragment.class) != null);
        ShadowLooper.idleMainLooper();
        PasswordScrollBinding password = PasswordScrollBinding.bind(find(activity, ResetPasswordFragment.class).requireView());
        assertEquals(activity.getString(R.string.actionSubmit), password.button.getText().toString());
        password.password.setText("partner-pass");
        // Submitting the password opens the wizard, which the next lines check through its own
        // fragment manager.
        password.button.performClick();
        ShadowLooper.idleMainLooper();

        // The wizard's steps are child fragments of SignUpWizardFragment, tagged "0" and "1".
        FragmentManager steps = find(activity, SignUpWizardFragment.class).getChildFragmentManager();
        InputScreenBinding name = InputScreenBinding.bind(steps.findFragmentByTag("0").requireView());
        // The first step starts out filled with the organisation name from the link.
        assertEquals("Acme", name.input.getText());
        assertEquals(activity.getString(R.string.action_next), name.button.getText().toString());
        name.input.setText("Acme Labs");
        name.button.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(steps.findFragmentByTag("1"));
        // A back press from step 1 leaves one entry on the child back stack. The test then goes
        // forward again with the step-0 binding it made before.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, steps.getBackStackEntryCount());
        name.button.performClick();
        ShadowLooper.idleMainLooper();
        // Step 1's button completes the wizard. The account update and the token login then run
        // inside the await below.
        PickerScreenBinding.bind(steps.findFragmentByTag("1").requireView()).button.performClick();

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        next(activity, HomeActivity.class);
        // The server's stored account shows the new name, not the name from the link.
        assertEquals("Acme Labs", server.getAccount("partner@example.com").get("orgName").getAsString());
        // The server keeps the password in the form Hashing.hash(password, email), the same form
        // AppLauncher uses for the demo user.
        assertTrue(server.hasPassword("partner@example.com", Hashing.hash("partner-pass", "partner@example.com")));
    }

    /** A hardware Enter in the new password opens the wizard once, so one back press leaves it. */
    @Test
    public void finishSignUpPasswordByEnterKeyOpensOneWizard() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(signUpAsPartner()))
                .setClass(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, link).setup().get();
        await(() -> find(activity, ResetPasswordFragment.class) != null);
        ShadowLooper.idleMainLooper();
        PasswordScrollBinding password = PasswordScrollBinding.bind(find(activity, ResetPasswordFragment.class).requireView());
        password.password.setText("partner-pass");
        // Both halves of the Enter press are sent, as a hardware key sends them. If each half
        // opened the wizard, the back stack would hold two entries.
        password.password.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.password.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        // One entry on the activity's own back stack means one wizard transaction.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The countdown's clock is Robolectric's: instrumenting the screens lets the test move it. */
    @Test
    @Config(instrumentedPackages = {"app.account", "cc.zenbefen.login"})
    public void verifyEmailResendsAfterCountdownAndOpensMailApp() throws Exception {
        RegisterActivity activity = signUpAsClient("new@example.com");
        // The second button resends the mail and stays disabled while the countdown runs.
        ThemedButtonsBinding screen = ThemedButtonsBinding.bind(find(activity, VerifyEmailFragment.class).requireView());
        assertFalse(screen.secondButton.isEnabled());
        // Moves the looper clock 61 seconds ahead, past the end of the countdown, as the next
        // assertion confirms.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(screen.secondButton.isEnabled());
        screen.secondButton.performClick();
        // Two mails to the address and a disabled button again show that the resend went out and
        // the countdown restarted.
        await(() -> mailsTo("new@example.com") == 2 && !screen.secondButton.isEnabled());
        assertTrue(screen.subtitleText.isShown());

        // The first button starts an activity whose intent has the e-mail app category.
        screen.firstButton.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_EMAIL));
    }

    /**
     * Set by requestResetMail so that resetMailScreenScansTheMailedCode can reach the screen that
     * asked for the mail; it is null until then.
     */
    private PasswordResetActivity resetScreen;

    /** Asks for the reset mail (the screen's e-mail entry); returns the mailed link. */
    private String requestResetMail() throws Exception {
        signedOutUser();
        // Nothing is typed before the click below: the e-mail extra supplies the address, and the
        // mail arrives at the demo address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordResetActivity.class)
                .putExtra("email", AppLauncher.EMAIL);
        PasswordResetActivity activity = Robolectric.buildActivity(PasswordResetActivity.class, intent).setup().get();
        resetScreen = activity;
        ShadowLooper.idleMainLooper();
        // The button asks the server for the reset mail; await then waits for the mail screen.
        InputBinding.bind(find(activity, ResetPasswordEmailFragment.class).requireView()).button.performClick();
        await(() -> find(activity, SupportEmailFragment.class) != null);
        // This is the same extraction as in signUpAsPartner, taking the last https link of the
        // mail.
        return server.getLastMail(AppLauncher.EMAIL).body.replaceAll("(?s).*(https://\\S+).*", "$1");
    }

    @Test
    public void requestResetMailShowsTheMailScreen() throws Exception {
        // The reset link names the demo address and carries a token.
        assertTrue(requestResetMail().contains("resetPass?email=" + AppLauncher.EMAIL + "&token="));
    }

    /** The mail screen's scan button: with the camera allowed, the code from the mail opens the new-password form. */
    @Test
    public void resetMailScreenScansTheMailedCode() throws Exception {
        String link = requestResetMail();
        // offsetButton is the mail screen's scan button. Its non-zero size shows that it was laid
        // out and not collapsed.
        View scan = ButtonImageTextBinding.bind(find(resetScreen, SupportEmailFragment.class).requireView()).offsetButton;
        assertTrue(scan.getWidth() > 0 && scan.getHeight() > 0);
        // Granting the camera permission first keeps the click from stopping at a permission
        // request.
        shadowOf(resetScreen.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        scan.performClick();
        ShadowLooper.idleMainLooper();
        find(resetScreen, BaseScanFragment.class).onValueChanged(link.replaceFirst("https://[^/]+/dashboard/", "zenbefen://"));
        // The fully qualified name picks the login package's ResetPasswordFragment, not the
        // account package's fragment imported above.
        await(() -> find(resetScreen, app.login.ResetPasswordFragment.class) != null);
    }

    /** The mailed link: token check, new password, then the sign-in form with the e-mail, and the new password signs in. */
    @Test
    public void resetFromLinkThenSignInWithNewPassword() throws Exception {
        // As in the sign-up test, setClass routes the mailed link straight to the reset activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(requestResetMail()))
                .setClass(RuntimeEnvironment.getApplication(), PasswordResetActivity.class);
        PasswordResetActivity activity = Robolectric.buildActivity(PasswordResetActivity.class, link).setup().get();
        await(() -> find(activity, app.login.ResetPasswordFragment.class) != null);
        PasswordBinding form = PasswordBinding.bind(find(activity, app.login.ResetPasswordFragment.class).requireView());
        // passwordLayout is the new-password field of PasswordBinding.
        form.passwordLayout.setText("new-pass");
        form.button.performClick();
        await(() -> find(activity, ResetPasswordInfoFragment.class) != null);
        // The info screen's button leads to the sign-in screen.
        ButtonImageBinding.bind(find(activity, ResetPasswordInfoFragment.class).requireView()).button.performClick();

        LoginActivity login = next(activity, LoginActivity.class);
        ShadowLooper.idleMainLooper();
        PasswordFormBinding signIn = PasswordFormBinding.bind(find(login, LoginFragment.class).requireView());
        // The sign-in form shows the demo e-mail without it being typed.
        assertEquals(AppLauncher.EMAIL, signIn.usernameInput.getText());
        signIn.passwordInput.setText("new-pass");
        // Home is started only after the server accepts the new password.
        signIn.nextButton.performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, HomeActivity.class);
    }

    /** The sign-in form recreated, as on a rotation, keeps the e-mail typed into it. */
    @Test
    public void signInFormKeepsTypedEmailWhenRecreated() {
        PasswordFormBinding form = openLogin();
        form.usernameInput.setText("dana@example.com");
        LoginActivity login = (LoginActivity) form.getRoot().getContext();
        // next returns only the activity, not its controller. The test therefore reads the
        // controller from Robolectric's shadow by reflection, so that recreate can tear the
        // activity down and build it again from saved state.
        org.robolectric.android.controller.ActivityController<?> screen = org.robolectric.util.ReflectionHelpers.getField(shadowOf(login), "controller");
        LoginActivity again = (LoginActivity) screen.recreate().get();
        ShadowLooper.idleMainLooper();
        // The new instance's form is bound afresh and still holds the e-mail typed before.
        assertEquals("dana@example.com", PasswordFormBinding.bind(find(again, LoginFragment.class).requireView()).usernameInput.getText());
    }

    /** Go on the password keyboard while a sign-in is on its way sends no second LOGIN. */
    @Test
    public void signInGoWhilePendingSendsOneLogin() {
        PasswordFormBinding form = openLogin();
        form.usernameInput.setText(AppLauncher.EMAIL);
        form.passwordInput.setText(AppLauncher.PASSWORD);
        // The click queues the first LOGIN intent. Because await is never called here, the Go
        // action arrives while that intent is still undelivered.
        form.nextButton.performClick();
        form.passwordInput.getEditText().onEditorAction(EditorInfo.IME_ACTION_GO);
        int logins = 0;
        Intent intent;
        // Drains every queued started-service intent without handing any to the service, counting
        // those with the LOGIN action.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("com.zenbefen.android.service.LOGIN".equals(intent.getAction())) logins++;
        }
        assertEquals(1, logins);
    }
}
