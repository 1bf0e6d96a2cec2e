/*
 * Runs the sign-in step. It builds a User from the stored email and password plus the server and
 * port from user preferences, sets it on the application, and starts CommunicationService with
 * either a partner or a regular login intent that carries the collected meta field values.
 * onViewCreated restores the fields from saved state or creation arguments, and onResume starts
 * the service, so onViewCreated has to run first. Replies arrive in onResponse: a failed
 * LoginResponse shows an error through the hosting AuthCallbacks activity, clears the user and
 * stops the service, while a successful WelteRaResponse reports the credentials as verified.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.protocol.response.widget.WelteRaResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseApplication;
import app.launcher.ResetPasswordStrings;
import app.model.meta.SignUpFormField;
import app.model.meta.MetaFieldGroup;
import app.util.ResponseMessages;

public class LoginFragment extends BaseNetworkFragment {

    /**
     * Credentials and login token, restored in onViewCreated and used by startCommunicationService
     * to build the User and the login intent.
     */
    private String email;
    private String password;
    private String token;
    /**
     * Picks the partner login intent over the regular one; it is false when the key is missing
     * from the restored bundle.
     */
    private boolean partner;
    /**
     * Sign-up form fields whose values are sent with the login; stays null when neither saved
     * state nor arguments held the key.
     */
    private SignUpFormField[] metaFields;

    /**
     * Sets the User on the application before starting the service, and the same User object goes
     * into the intent.
     */
    private void startCommunicationService() {
        Activity the_activity = requireActivity();
        BaseApplication app = (BaseApplication) the_activity.getApplication();
        User user = User.createUser(email, password, true, app.userPreferences.getServer(), app.userPreferences.getPort());
        app.setUser(user);

        if (partner) {
            HashMap<Integer, String> metaFieldValues = new HashMap<>();
            if (metaFields != null) {
                for (SignUpFormField field : metaFields) {
                    // In partner mode only fields of kind 1 with a non-null value are sent, and a
                    // group whose own value is null is skipped even if its items have values. An
                    // entry with an id already in the map overwrites the earlier value.
                    if (field.getValue() != null && field.getKind() == 1) {
                        // A group contributes each of its items that has a value.
                        if (field instanceof MetaFieldGroup) {
                            SignUpFormField[] groupItems = ((MetaFieldGroup) field).getItems();
                            for (SignUpFormField item : groupItems) {
                                if (item.getValue() != null) {
                                    metaFieldValues.put(item.getId(), item.getValue());
                                }
                            }
                        } else {
                            metaFieldValues.put(field.getId(), field.getValue());
                        }
                    }
                }
            }
            // Both fields are found by the labels MetaFieldBuilder gives them. If no type field
            // exists, CONTRACTOR is used.
            SignUpFormField reselField = (SignUpFormField) AppSettings.SignUpMetaField.findByName(metaFields, getString(ResetPasswordStrings.label_organization));
            // With no organization field, the owner name passed on is null.
            String ownerName = reselField == null ? null : reselField.getValue();
            SignUpFormField orgTypeField = (SignUpFormField) AppSettings.SignUpMetaField.findByName(metaFields, getString(ResetPasswordStrings.label_org_type));
            OrganizationType orgType = orgTypeField == null ? OrganizationType.CONTRACTOR : OrganizationType.find(orgTypeField.getValue());
            // Example: kind-1 fields with ids 5, 6 and 7, where 7 has no value, give a two-entry
            // map for ids 5 and 6.
            Intent intent = CommunicationService.createPartnerLoginIntent(the_activity, token, user, ownerName, orgType, metaFieldValues);
            requireActivity().startService(intent);
        } else {
            HashMap<Integer, String> metaFieldValues = new HashMap<>();
            if (metaFields != null) {
                for (SignUpFormField field : metaFields) {
                    // The regular login repeats the partner loop but collects fields of kind 2,
                    // and it sends no organization name or type.
                    if (field.getValue() != null && field.getKind() == 2) {
                        if (field instanceof MetaFieldGroup) {
                            SignUpFormField[] groupItems = ((MetaFieldGroup) field).getItems();
                            for (SignUpFormField item : groupItems) {
                                if (item.getValue() != null) {
                                    metaFieldValues.put(item.getId(), item.getValue());
                                }
                            }
                        } else {
                            metaFieldValues.put(field.getId(), field.getValue());
                        }
                    }
                }
            }

            Intent intent = CommunicationService.createLoginIntent(the_activity, token, user, metaFieldValues);
            requireActivity().startService(intent);
        }
    }

    /**
     * Meta fields are stored as an ArrayList so onViewCreated can rebuild a typed SignUpFormField[] from
     * them. When meta fields are null, the key is left out.
     */
    public static LoginFragment newInstance(String email, String token, String password, boolean partner, SignUpFormField[] metaFields) {
        LoginFragment fragment = new LoginFragment();

        // Capacity 5 matches the five keys written when meta fields are present;
        // onSaveInstanceState writes the same keys and onViewCreated reads them back.
        Bundle bundle = new Bundle(5);
        bundle.putString("email", email);
        bundle.putString("token", token);
        bundle.putString("password", password);
        if (metaFields != null) {
            bundle.putParcelableArrayList("metaFields", new ArrayList<>(Arrays.asList(metaFields)));
        }
        bundle.putBoolean("partner", partner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onWidgetUpdate(int widgetId, int status, int value) {
        super.onWidgetUpdate(widgetId, status, value);
        // A status of 0 stops CommunicationService; the login intent is sent again on the next
        // onResume.
        if (status == 0) {
            requireActivity().stopService(new Intent(requireContext(), CommunicationService.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen sends a new login intent; it relies
        // on onViewCreated having restored the fields first.
        startCommunicationService();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same keys as newInstance so onViewCreated can read either bundle in the same
        // way.
        super.onSaveInstanceState(outState);
        outState.putString("email", email);
        outState.putString("token", token);
        outState.putString("password", password);
        if (metaFields != null) {
            outState.putParcelableArrayList("metaFields", new ArrayList<>(Arrays.asList(metaFields)));
        }
        outState.putBoolean("partner", partner);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over creation arguments, so after recreation the values come from
        // onSaveInstanceState.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            email = state.getString("email");
            token = state.getString("token");
            password = state.getString("password");
            partner = state.getBoolean("partner");
            ArrayList<SignUpFormField> fields = state.getParcelableArrayList("metaFields");
            if (fields != null) {
                // Turns the Parcelable list back into a typed array; if the key is absent,
                // metaFields keeps its current value.
                metaFields = fields.toArray(new SignUpFormField[0]);
            }
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Only failed logins are handled here. Success is signalled later by a successful
        // WelteRaResponse.
        if (response instanceof LoginResponse) {
            // Если логин не прошел
            if (!response.isSuccess()) {
                LoginResponse loginResponse = (LoginResponse) response;
                // Пытаемся получить текст ошибки
                String message = loginResponse.getErrorMessage();

                // Если сообщение не пришло, то получаем его по ответу
                if (message == null) {
                    message = ResponseMessages.getResponseMessageForFragment(this, response);
                }

                FragmentActivity activity = requireActivity();
                // Code 4 goes to showServerError and every other failure code goes to
                // showErrorMessage; nothing is shown if the activity does not implement
                // AuthCallbacks. Example: a failed response with no error text and code 4 takes
                // its text from ResponseMessages and is shown as a server error.
                if (response.getCode() == 4) {
                    if (activity instanceof AuthCallbacks) {
                        AuthCallbacks authCallbacks = (AuthCallbacks) activity;
                        authCallbacks.showServerError(message);
                    }
                } else {
                    if (activity instanceof AuthCallbacks) {
                        AuthCallbacks authCallbacks = (AuthCallbacks) activity;
                        authCallbacks.showErrorMessage(message);
                    }
                }

                BaseApplication app = (BaseApplication) activity.getApplication();
                // Undoes the app.setUser call made in startCommunicationService, then the service
                // is stopped.
                app.resetUser();

                // Останавливаем сервис
                activity.stopService(new Intent(requireContext(), CommunicationService.class));
            }
        } else if (response instanceof WelteRaResponse) {
            // On success, onCredentialsVerified receives the fields held by this fragment, not
            // values from the response; a failed WelteRaResponse is ignored.
            if (response.isSuccess()) {
                FragmentActivity activity = requireActivity();

                if (activity instanceof AuthCallbacks) {
                    AuthCallbacks listener = (AuthCallbacks) activity;
                    listener.onCredentialsVerified(email, password);
                }
            }
        }
    }
}
