/*
 * Edits a mail or push notification action of an automation: a subject or title field, a message
 * field and a read-only line with the signed-in account. The action comes from the saved state or
 * the arguments, falls back to a new PushAutomationAction, and bindAction puts its values into the
 * fields. From then on, text watchers write each edit straight back into that same object, which
 * the host reads through getAction and checks with isValid. The fragment is retained and also
 * keeps the action in its saved state, and a UserAccountResponse refreshes the account line.
 */
package app.automation.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;

import androidx.core.view.ViewCompat;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringRes;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.action.BaseNotificationAutomationAction;
import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.PushAutomationAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.UserAccountResponse;

import app.ui.text.PlaceholderColorWatcher;

import app.dialog2.ServerAwareFragment;

public class NotificationActionFragment extends ServerAwareFragment {

    /**
     * The object the text watchers edit in place; null until onViewCreated binds one.
     */
    private BaseNotificationAutomationAction action;

    private InputLayout subjectLayout;
    private InputLayout messageLayout;
    /**
     * Read-only account line, given its own hint color as text color in onCreateView.
     */
    private ThemedEditText accountView;

    public NotificationActionFragment() {
        setRetainInstance(true);
    }

    public static NotificationActionFragment newInstance(BaseNotificationAutomationAction action) {
        NotificationActionFragment fragment = new NotificationActionFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    public BaseNotificationAutomationAction getAction() {
        return action;
    }

    /**
     * Needs the views from onCreateView. Mail actions show their subject and push actions their
     * title in the same field; any other type hides the field, and isValid then ignores it.
     */
    public void bindAction(BaseNotificationAutomationAction action) {
        this.action = action;

        if (action instanceof MailAutomationAction) {
            subjectLayout.setText(((MailAutomationAction) action).getSubject());
        } else if (action instanceof PushAutomationAction) {
            subjectLayout.setText(((PushAutomationAction) action).getTitle());
        } else {
            subjectLayout.setVisibility(View.GONE);
        }

        messageLayout.setText(action.getMessage());

        // Names the action type inside the empty-field errors: the mail text for MAIL and the push
        // notification text for any other type, in lower case.
        String typeText = getString(action.getType() == ActionType.MAIL ? StringRes.mail : StringRes.push_notification).toLowerCase();
        subjectLayout.setEmptyError(getString(StringRes.error_empty_subject, typeText));
        messageLayout.setEmptyError(getString(StringRes.error_empty_message, typeText));

        Account account = UserProfile.INSTANCE.getAccount();
        if (account == null) {
            accountView.setVisibility(View.GONE);
        } else {
            // A missing account name shows as nothing after the label rather than the word null.
            String email = account.getName() == null ? "" : account.getName().trim();
            accountView.setText(String.format("%s: %s", getString(StringRes.account_label), email));
            accountView.setSelection(0);
        }
    }

    public boolean isValid() {
        // Valid when the message has no error and the subject either has no error or is not
        // visible; e.g. a hidden subject field never blocks saving.
        boolean valid = subjectLayout.getVisibility() != View.VISIBLE
                || subjectLayout.getError() == null;
        return messageLayout.getError() == null && valid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_notification_action, container, false);

        accountView = view.findViewById(IdRes.account);
        accountView.setTextColor(accountView.getHintTextColor());

        subjectLayout = view.findViewById(IdRes.input_subject);
        subjectLayout.setRequired(true);
        // Plain text with sentence capitalisation; the keyboard action key moves on to the next
        // field.
        subjectLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        subjectLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        subjectLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field writes to subject or title by action type; for other types the edit is
                // not stored.
                if (action instanceof MailAutomationAction) {
                    ((MailAutomationAction) action).setSubject(s.toString());
                } else if (action instanceof PushAutomationAction) {
                    ((PushAutomationAction) action).setTitle(s.toString());
                }
            }
        });

        messageLayout = view.findViewById(IdRes.input_message);
        messageLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Message exists on every notification action, so it is written through the base
                // type.
                action.setMessage(s.toString());
            }
        });
        messageLayout.setRequired(true);

        view.setOnApplyWindowInsetsListener((v, windowInsets) -> applyBottomInset(view, windowInsets));

        return view;
    }

    /**
     * Pads the root by the bottom system inset so the inputs clear the navigation bar; the insets
     * are returned as received.
     */
    private static WindowInsets applyBottomInset(View view, WindowInsets windowInsets) {
        view.setPadding(0, 0, 0, windowInsets.getSystemWindowInsetBottom());
        return windowInsets;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("action", action);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.requestApplyInsets(view);

        // Saved state wins over the arguments; both keep the action under the same key.
        Bundle extras = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (extras != null)
            action = extras.getParcelable("action");
        // With no action, e.g. no arguments, an empty push action is used so the watchers always
        // have an object to write to.
        if (action == null) {
            action = new PushAutomationAction();
        }
        bindAction(action);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof UserAccountResponse) {
            Account account = UserProfile.INSTANCE.getAccount();
            // A null account after the reply hides the line, as in bindAction.
            if (account == null) {
                accountView.setVisibility(View.GONE);
            } else {
                String email = account.getName() == null ? "" : account.getName();
                accountView.setText(String.format("%s: %s", getString(StringRes.account_label), email));
            }
        }
    }

    @Override
    protected void applyExtraTheme(View view, AppTheme theme) {
        super.applyExtraTheme(view, theme);

        // The theme's primary color is handed to the placeholder watchers on both inputs.
        int textSecondaryColor = theme.getPrimaryColor();

        subjectLayout.getEditText().addTextChangedListener(new app.ui.text.PlaceholderColorWatcher(textSecondaryColor));
        messageLayout.getEditText().addTextChangedListener(new app.ui.text.PlaceholderColorWatcher(textSecondaryColor));
    }

}
