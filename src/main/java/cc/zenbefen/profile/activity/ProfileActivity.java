/*
 * Shows the signed-in user's account as a list of sign-up fields. From it the user can edit
 * fields, change the password, delete the account or toggle developer mode. Edits go to the
 * activity's own Account copy: tapping a row opens an editor fragment in the primary pane, and
 * back reads that editor into the adapter row and the copy. onPause moves the edited copy into
 * UserProfile and sends UpdateUserAction when the two differ, while password changes and deletion
 * are sent at once. onResponse rebuilds the rows after a login reply and reports password and
 * developer-mode results.
 */
package cc.zenbefen.profile.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.CoreApplication;
import app.devices.settings.SettingsAdapter;
import app.dialog2.ConfirmDialogFragment;
import app.dialog2.MessageDialogFragment;
import profileresources.AnimIds;
import profileresources.ProfileStrings;
import app.generated.StringIds;
import profileresources.ViewIds;
import app.menu.PercentWidthLayout;
import app.metafield.BaseFieldFragment;
import app.metafield.InputFieldFragment;
import app.metafield.LoginFragment;
import app.metafield.MetaFieldEditFragment;
import app.metafield.TextFieldFragment;
import app.picker.OptionsDialogFragment;
import app.res2.WidgetListHost;
import app.signup.SignUpField;
import app.signup.SignUpFieldFactory;
import app.ui.DualPaneActivity;
import app.ui.binding4.RecyclerScreenBinding;
import app.ui.decoration2.ListSpacingDecoration;
import app.util.DimenUtils;
import app.util.ResponseMessages;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.ThemeUtils;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.ChangePasswordAction;
import com.zenbefen.android.model.protocol.action.user.SelfDeleteUserAction;
import com.zenbefen.android.model.protocol.action.user.UpdateUserAction;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.utils.icons.IconFontDrawable;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ProfileActivity extends DualPaneActivity
        implements OptionsDialogFragment.OnOptionSelectedListener,
        ConfirmDialogFragment.PositiveListener,
        ConfirmDialogFragment.NegativeListener {

    private RecyclerScreenBinding binding;
    private SettingsAdapter adapter;
    /**
     * Kept so applyInsetsPadding can add the bottom system inset after the last row.
     */
    private ListSpacingDecoration itemDecoration;

    /**
     * Switches the content between full and inset width. It is created at the end of onCreate,
     * before onPostCreate first uses it.
     */
    private PercentWidthLayout controller;

    /**
     * The working copy edited here. onPause compares it with the profile's account through equals.
     */
    private Account account;

    private GestureDetectorCompat gestureDetector;

    /**
     * Set when an update is sent from the developer toggle. Only while it is set is a response
     * with action id UPDATE_USER reported. onPause clears it when it sends a general update.
     */
    private boolean developerChanged = false;

    /**
     * The rows shown by the adapter, built by SignUpFieldFactory from the account and AppSettings.
     * They stay EMPTY when settings are missing and are saved and restored with the bundle.
     */
    private SignUpField[] metaFields = SignUpField.EMPTY;

    /**
     * Passes each intercepted event to the gesture detector for tap detection. It returns false,
     * so the RecyclerView keeps handling scrolling and touches itself.
     */
    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(e);
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    /**
     * The editor type comes from the field id. The "metafield_" tag is also the back-stack name
     * that onBackPressed uses to find the fragment.
     */
    private void openMetaField(final SignUpField metaField) {
        BaseFieldFragment baseFieldFragment =
                BaseFieldFragment.createForTypeWith(metaField.getId(), metaField);

        showFragment(baseFieldFragment, "metafield_" + metaField.getName());
    }

    private void openFirstMetaField() {
        // Id 0 is the field that onBackPressed writes into the account name. Without such a field
        // the edit option does nothing.
        final SignUpField profileName = SignUpField.findById(metaFields, 0);
        if (profileName == null) return;

        openMetaField(profileName);
    }

    private void showActionsMenu() {

        // onOptionSelected matches the chosen option by its label resource, so the three labels
        // must stay distinct.
        final OptionsDialogFragment optionsDialogFragment =
                OptionsDialogFragment.newInstance(new OptionsDialogFragment.DialogOption[]{
                        OptionsDialogFragment.DialogOption.withTitleType(
                                ProfileStrings.editIcon,
                                ProfileStrings.editLabel,
                                TitleBlock.BlockType.SECONDARY
                        ),
                        OptionsDialogFragment.DialogOption.withTitleType(
                                ProfileStrings.passwordIcon,
                                ProfileStrings.passwordLabel,
                                TitleBlock.BlockType.CRITICAL
                        ),
                        OptionsDialogFragment.DialogOption.withTitleType(
                                ProfileStrings.deleteIcon,
                                ProfileStrings.deleteLabel,
                                TitleBlock.BlockType.CRITICAL
                        )
                });

        optionsDialogFragment.show(getSupportFragmentManager(), "actions");
    }

    private void showFragment(final Fragment fragment, final String tag) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // As in the organization screen, custom animations apply only when the back stack is not
        // empty. Landscape uses its own enter and pop-exit resources.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                fragmentTransaction.setCustomAnimations(AnimIds.enterAnimLandscape, AnimIds.slideAnim,
                        AnimIds.slideAnim, AnimIds.popExitAnimLandscape);
            } else {
                fragmentTransaction.setCustomAnimations(AnimIds.enterAnimPortrait, AnimIds.slideAnim,
                        AnimIds.slideAnim, AnimIds.exitAnim);
            }
        }
        // Each fragment is added on top under its tag and pushed under the same name, so back pops
        // it and onBackPressed can look it up by entry name.
        fragmentTransaction.add(ViewIds.primaryPane, fragment, tag).addToBackStack(tag).commit();
    }

    @Override
    public void onPositive(final String tag) {
        // Deletion is queued, the caller gets result code 2 and the screen finishes without
        // waiting for the server's reply.
        if ("confirm_delete".equals(tag)) {
            final User deletedUser = getAppSettings().getCurrentUser();
            sendOrQueue(new SelfDeleteUserAction(deletedUser));

            setResult(2);
            finish();
            overridePendingTransition(AnimIds.slideAnim, AnimIds.exitAnim);
        } else if ("disable_constructor".equals(tag)) {
            adapter.setChecked(false);
            account.setDeveloper(false);
            developerChanged = true;
            sendOrQueue(new UpdateUserAction(account));
        }
    }

    @Override
    protected int getSecondaryPaneId() {
        return ViewIds.secondaryPane;
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return binding.detailsLayout;
    }

    @Override
    protected View getDetailView() {
        return binding.container;
    }

    @Override
    protected int getPrimaryPaneId() {
        return ViewIds.primaryPane;
    }

    @Override
    protected void applyRootState() {
        controller.applyFull(true);
    }

    @Override
    protected void applyStackedState() {
        controller.applyInset(true);
    }

    @Override
    public ScreenStyle getProjectStyle(final AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyInsetsPadding(View view, final WindowInsets windowInsets) {
        super.applyInsetsPadding(view, windowInsets);

        // The extra space after the last row equals the bottom system window inset, so that row
        // can scroll clear of the inset area.
        itemDecoration.setLastExtraSpacing(windowInsets.getSystemWindowInsetBottom());
    }

    @Override
    public void onOptionSelected(final int option) {
        // createForType(5) builds the editor pushed under the "password" tag, which onBackPressed
        // reads when it is a LoginFragment.
        if (option == ProfileStrings.editLabel) {
            openFirstMetaField();
        } else if (option == ProfileStrings.passwordLabel) {
            BaseFieldFragment baseFieldFragment = BaseFieldFragment.createForType(5);
            showFragment(baseFieldFragment, "password");
        } else if (option == ProfileStrings.deleteLabel) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Any confirm dialog still attached is removed in the same transaction that shows the
            // new one, so only one is present.
            androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentByTag("confirm_delete");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (fragment != null) {
                ft.remove(fragment);
            }

            final DialogFragment confirmDeleteDialog =
                    ConfirmDialogFragment.newSimpleDialog("confirm_delete");
            confirmDeleteDialog.show(ft, "confirm_delete");
        }
    }

    @Override
    public void onNegative(final String tag) {
        // Cancelling the disable dialog turns the toggle back on, because the user switched it off
        // before the dialog appeared.
        if ("disable_constructor".equals(tag)) {
            adapter.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Reads the editor on top before super.onBackPressed pops it. The entry name matches
            // the tag given in showFragment.
            FragmentManager.BackStackEntry backStackEntry =
                    fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            Fragment fragment = fragmentManager.findFragmentByTag(backStackEntry.getName());
            // The branches exclude each other; the first type that matches handles the fragment.
            if (fragment instanceof LoginFragment) {
                LoginFragment loginFragment = (LoginFragment) fragment;
                // The current password once it validates, else null.
                if (loginFragment.getPasswordValue() != null) {
                    // The new password is hashed with the current user's createPasswordHash and
                    // sent with the profile account's id, or -1 when the profile has no account. A
                    // failed check shows a snackbar, and the editor is still popped.
                    final String password = loginFragment.getFieldValue();

                    User user = getAppSettings().getCurrentUser();
                    Account localAccount = UserProfile.INSTANCE.getAccount();
                    int accountId = localAccount == null ? -1 : localAccount.getId();

                    sendOrQueue(new ChangePasswordAction(accountId, user.createPasswordHash(password)));
                } else {
                    Snackbar snackbar = Snackbar.make(binding.getRoot(), ProfileStrings.changePasswordError, Snackbar.LENGTH_LONG);
                    ThemeUtils.styleSnackbar(snackbar);
                    snackbar.show();
                }
            } else if (fragment instanceof InputFieldFragment) {
                InputFieldFragment inputFieldFragment = (InputFieldFragment) fragment;
                // A null result counts as valid. The value then goes to the adapter row and to the
                // account field chosen by id: 0 name, 2 title, 3 nickname, 4 custom field keyed by
                // the field's name, 6 phone number. Other ids update only the row.
                String errorText = inputFieldFragment.getTextValue();
                if (errorText == null) {
                    SignUpField metaField = inputFieldFragment.getMetaField();
                    if (metaField != null) {
                        String text = inputFieldFragment.getFieldValue();
                        adapter.setItemValue(metaField, text);
                        switch (metaField.getId()) {
                            case 0:
                                account.setName(text);
                                break;
                            case 6:
                                account.setPhoneNumber(text);
                                break;
                            case 2:
                                account.setTitle(text);
                                break;
                            case 3:
                                account.setNickname(text);
                                break;
                            case 4:
                                // The custom-field map is created on first use, so put never runs
                                // on null.
                                if (account.getCustomFields() == null) {
                                    account.setCustomFields(new HashMap<>());
                                }
                                account.getCustomFields().put(metaField.getName(), text);
                                break;
                        }
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(binding.getRoot(), errorText, Snackbar.LENGTH_LONG);
                    ThemeUtils.styleSnackbar(snackbar);
                    snackbar.show();
                }
            } else if (fragment instanceof MetaFieldEditFragment) {
                MetaFieldEditFragment metaFieldEditFragment = (MetaFieldEditFragment) fragment;
                // A valid value from this editor is stored as the phone number whichever field it
                // edits, after the row is updated.
                String errorText = metaFieldEditFragment.getValue();
                if (errorText == null) {
                    SignUpField metaField = metaFieldEditFragment.getMetaField();
                    if (metaField != null) {
                        String text = metaFieldEditFragment.getFieldValue();
                        adapter.setItemValue(metaField, text);
                        account.setPhoneNumber(text);
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(binding.getRoot(), errorText, Snackbar.LENGTH_LONG);
                    ThemeUtils.styleSnackbar(snackbar);
                    snackbar.show();
                }
            }

            // Text editors hide the keyboard through their own EditText before the pop.
            if (fragment instanceof TextFieldFragment) {
                DimenUtils.hideKeyboard(this, ((TextFieldFragment) fragment).getEditText());
            }
        }

        // The pop happens even when a check failed, so an invalid value is dropped rather than
        // kept for correction.
        super.onBackPressed();
        overridePendingTransition(AnimIds.slideAnim, AnimIds.exitAnim);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On a narrow single-window layout the orientation picks the width: inset in landscape,
        // full in portrait. Wide or multi-window layouts are left unchanged here.
        if (!isWideLayout() && !isInMultiWindow()) {
            final int orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controller.applyInset(true);
            } else {
                controller.applyFull(true);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RecyclerScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupBackNavigation();

        setTitle(ProfileStrings.profileTitle);

        adapter = new SettingsAdapter();
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(
                new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        // Rows are spaced 20dp apart. The decoration is kept in itemDecoration for inset updates.
        binding.recyclerView.addItemDecoration(itemDecoration = new ListSpacingDecoration(0,
                DimenUtils.dpToPx(20.0F, getBaseContext()), 0));
        RecyclerView.ItemAnimator itemAnimator = binding.recyclerView.getItemAnimator();
        // Change animations are turned off, so setItemValue redraws a row in place without a
        // cross-fade.
        if (itemAnimator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator)
                    .setSupportsChangeAnimations(false);
        }

        gestureDetector = new GestureDetectorCompat(getBaseContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // The tap is mapped to the adapter position under it. Positions outside the
                // current items are ignored, and a row whose id is 1 opens no editor.
                View view =
                        binding.recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (view != null) {
                    int pos = binding.recyclerView.getChildAdapterPosition(view);
                    if (pos != RecyclerView.NO_POSITION && pos < adapter.getItems().length) {
                        SignUpField signUpField = adapter.getItems()[pos];
                        if (signUpField.getId() != 1) {
                            openMetaField(signUpField);
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        binding.recyclerView.addOnItemTouchListener(touchListener);

        // A fresh start copies the profile's account and builds rows from it. On recreation the
        // saved copy and rows are restored, and an empty saved list is accepted.
        if (savedInstanceState == null) {
            account = new Account(UserProfile.INSTANCE.getAccount());

            AppSettings settings = getAppSettings().getAppSettings();
            if (settings != null) {
                metaFields = SignUpFieldFactory.buildFields(account, settings, getBaseContext());
            }
        } else {
            account = savedInstanceState.getParcelable("account");
            ArrayList<Parcelable> metaFieldsList = savedInstanceState.getParcelableArrayList("metaFields");
            if (metaFieldsList != null) {
                metaFields = metaFieldsList.toArray(SignUpField.EMPTY);
            }
        }

        adapter.setItems(metaFields);

        // The developer toggle appears only when the application is a WidgetListHost reporting
        // isEditable. Its initial check mirrors the copy.
        CoreApplication app = getAppSettings();
        if (app instanceof WidgetListHost && ((WidgetListHost) app).isEditable()) {
            adapter.setShowExtra(true);
            adapter.setChecked(account.isDeveloper());
            adapter.setToggleListener(new SettingsAdapter.ToggleListener() {
                @Override
                public void onValueChanged(final boolean state) {
                    // Turning developer mode on is sent at once. Turning it off first asks through
                    // a dialog that cannot be cancelled, and the answer arrives in onPositive or
                    // onNegative.
                    if (state) {
                        developerChanged = true;
                        account.setDeveloper(true);
                        sendOrQueue(new UpdateUserAction(account));
                    } else {
                        final DialogFragment dialogFragment =
                                ConfirmDialogFragment.newFullDialog("disable_constructor",
                                        getString(ProfileStrings.disableTitle),
                                        getString(ProfileStrings.disableMessage),
                                        ProfileStrings.positiveButton,
                                        ProfileStrings.negativeButton);
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(getSupportFragmentManager(), "disable_constructor");
                    }
                }
            });
        } else {
            adapter.setShowExtra(false);
        }

        controller = new PercentWidthLayout(binding.contentLayout, ViewIds.percentLayoutId);
    }

    @Override
    public boolean onCreateOptionsMenu(final android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(StringIds.stringId, menu);

        // The menu icon is drawn from an icon font glyph in the activity's icon tint.
        android.view.MenuItem item = menu.findItem(ViewIds.actionsMenu);
        item.setIcon(IconFontDrawable.builder(this)
                .glyph(getString(ProfileStrings.menuIcon))
                .defaultSize()
                .color(getIconTint())
                .build());
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(final boolean isInMultiWindowMode,
                                         final Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Reapplies the narrow-layout width rule from onConfigurationChanged when multi-window
        // mode changes.
        if (!isWideLayout() && !isInMultiWindow()) {
            final int orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controller.applyInset(true);
            } else {
                controller.applyFull(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final android.view.MenuItem item) {
        if (item.getItemId() == ViewIds.actionsMenu) {
            showActionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        UserProfile userProfile = UserProfile.INSTANCE;
        Account usedAccount = userProfile.getAccount();
        // If the profile has no account, a new copy of the working one is installed. Otherwise the
        // profile's own object receives the working values through copy. The update is then sent
        // with that profile object.
        if (usedAccount == null || !usedAccount.equals(account)) {
            if (usedAccount == null) {
                usedAccount = new Account(account);
                userProfile.setAccount(usedAccount);
            }
            else {
                usedAccount.copy(account);
            }

            // Cleared so the UPDATE_USER reply to this general update is not reported as a
            // developer-mode change.
            developerChanged = false;
            sendOrQueue(new UpdateUserAction(usedAccount));
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sets the initial width using the same rule, passing false where the change handlers pass
        // true.
        if (!isWideLayout() && !isInMultiWindow()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                controller.applyInset(false);
            } else {
                controller.applyFull(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("account", account);
        outState.putParcelableArrayList("metaFields", new ArrayList<>(Arrays.asList(metaFields)));
    }

    @Override
    public void onResponse(final ServerResponse response) {
        // The base handler runs first, before this screen reacts.
        super.onResponse(response);

        // After any login reply the rows are rebuilt from the working copy, not the profile's
        // account, provided the profile has an account and settings exist.
        if (response instanceof LoginResponse) {
            final UserProfile userProfile = UserProfile.INSTANCE;
            if (userProfile.getAccount() != null) {
                AppSettings settings = getAppSettings().getAppSettings();
                if (settings != null) {
                    metaFields = SignUpFieldFactory.buildFields(account, settings, getBaseContext());
                    adapter.setItems(metaFields);
                }
            }
        } else if (response.getActionId() == Action.CHANGE_PASSWORD) {
            if (response.isSuccess()) {
                MessageDialogFragment.newInstanceWithResId(ProfileStrings.changePasswordSuccess)
                        .showMessage(getSupportFragmentManager());
            } else {
                MessageDialogFragment.newInstanceWithResId(ProfileStrings.changePasswordError)
                        .showMessage(getSupportFragmentManager());
            }
        } else if (response.getActionId() == Action.UPDATE_USER && developerChanged) {
            // Success copies the working account into the profile's account, with a snackbar only
            // when developer mode was turned on. Failure shows the server's message in a dialog.
            if (response.isSuccess()) {
                Account userAccount = UserProfile.INSTANCE.getAccount();
                if (userAccount != null) {
                    userAccount.copy(account);
                }
                if (account.isDeveloper() && response.isSuccess()) {
                    Snackbar snackbar = Snackbar.make(binding.contentLayout,
                            ProfileStrings.developerEnabledMessage, Snackbar.LENGTH_LONG);
                    ThemeUtils.styleSnackbar(snackbar);
                    snackbar.show();
                }
            } else {
                final MessageDialogFragment dialogFragment =
                        MessageDialogFragment
                                .newInstance(ResponseMessages.getResponseMessage(this, response));
                dialogFragment.showMessage(getSupportFragmentManager());
            }
        }
    }

    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }
}
