/*
 * Turns a server response into a user-facing string or a string resource id. The activity and
 * fragment entry points check for success and for a non-empty server error message, then hand off
 * to getResponseMessageForApp. That method repeats those checks and falls back to a message chosen
 * by the response code. getErrorStringRes holds the code-to-resource table, and
 * getResponseStringRes uses it without ever returning the server's own text.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.base.AppStrings;
import app.base.BaseApplication;

import com.zenbefen.android.model.protocol.AbstractErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerResponse;

public final class ResponseMessages {

    public static String getResponseMessage(Activity activity, ServerResponse response) {
        // Success takes priority over any error text the response might carry.
        if (response.isSuccess()) {
            return activity.getString(AppStrings.response_success);
        }

        if ((response instanceof AbstractErrorServerResponse)) {
            AbstractErrorServerResponse error = (AbstractErrorServerResponse) response;
            String message = error.getErrorMessage();
            // A null or empty message is ignored, so the code-based message is used instead.
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        }

        // The application must be a BaseApplication, otherwise this cast throws
        // ClassCastException.
        BaseApplication app = (BaseApplication) activity.getApplication();
        return getResponseMessageForApp(app, response);
    }

    public static String getResponseMessageForFragment(Fragment fragment, ServerResponse response) {
        if (response.isSuccess()) {
            return fragment.getString(AppStrings.response_success);
        }

        if ((response instanceof AbstractErrorServerResponse)) {
            AbstractErrorServerResponse error = (AbstractErrorServerResponse) response;
            String message = error.getErrorMessage();
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        }

        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        BaseApplication app = (BaseApplication) fragment.requireActivity().getApplication();
        return getResponseMessageForApp(app, response);
    }

    public static String getResponseMessageForApp(BaseApplication app, ServerResponse response) {
        if (response.isSuccess()) {
            return app.getString(AppStrings.response_success);
        }

        if ((response instanceof AbstractErrorServerResponse)) {
            AbstractErrorServerResponse error = (AbstractErrorServerResponse) response;
            String message = error.getErrorMessage();
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
        }

        // These three codes need format arguments, so they are handled here before the plain
        // table. For example, code 1002 inserts the current user's port into its message.
        switch (response.getCode()) {
            case 2:
                return app.getString(AppStrings.error_code_2);
            case 3004:
                return app.getString(AppStrings.error_code_3004_with_app_name, app.getString(AppStrings.app_name));
            case 1002:
                // getCurrentUser must return a user here, since its port field is read directly.
                return app.getString(AppStrings.error_code_1002_with_port, app.getCurrentUser().port);
            default:
                // Any other code, known or not, goes through the table, which ends in a generic
                // error for unlisted codes.
                return app.getString(getErrorStringRes(response.getCode()));
        }
    }

    public static int getErrorStringRes(int code) {
        // Codes 3003 and 3008 share one message, and code 19 maps to the success string. 3004 and
        // 1002 map to variants without format arguments, and an unlisted code such as 9999 returns
        // error_generic.
        switch (code) {
            case 11:
                return AppStrings.error_code_11;
            case 12:
                return AppStrings.error_code_12;
            case 2002:
                return AppStrings.error_code_2002;
            case 17:
                return AppStrings.error_code_17;
            case 2000:
                return AppStrings.error_code_2000;
            case 2:
                return AppStrings.error_code_2;
            case 19:
                return AppStrings.response_success;
            case 1004:
                return AppStrings.error_code_1004;
            case 2003:
                return AppStrings.error_code_2003;
            case 4000:
                return AppStrings.error_code_4000;
            case 21:
                return AppStrings.error_code_21;
            case 3001:
                return AppStrings.error_code_3001;
            case 3002:
                return AppStrings.error_code_3002;
            case 3006:
                return AppStrings.error_code_3006;
            case 6:
                return AppStrings.error_code_6;
            case 3:
                return AppStrings.error_code_3;
            case 1005:
                return AppStrings.error_code_1005;
            case 1001:
                return AppStrings.error_code_1001;
            case 1003:
                return AppStrings.error_code_1003;
            case 3003:
            case 3008:
                return AppStrings.error_code_3003;
            case 20:
                return AppStrings.error_code_20;
            case 4:
                return AppStrings.error_code_4;
            case 5:
                return AppStrings.error_code_5;
            case 8:
                return AppStrings.error_code_8;
            case 9:
                return AppStrings.error_code_9;
            case 18:
                return AppStrings.error_code_18;
            case 7:
                return AppStrings.error_code_7;
            case 1:
                return AppStrings.error_code_1;
            case 3007:
                return AppStrings.error_code_3007;
            case 3009:
                return AppStrings.error_code_3009;
            case 3004:
                return AppStrings.error_code_3004;
            case 1002:
                return AppStrings.error_code_1002;
            default:
                return AppStrings.error_generic;
        }
    }

    public static int getResponseStringRes(ServerResponse response) {
        // Only a resource id is returned, so a server-supplied error message is never used on this
        // path.
        if (response.isSuccess()) {
            return AppStrings.response_success;
        } else {
            return getErrorStringRes(response.getCode());
        }
    }
}
