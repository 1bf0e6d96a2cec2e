/*
 * Fragment counterpart of ServerAwareDialogFragment with theming inherited from ThemedFragment. It
 * is registered as a server listener on an AbstractActivity host between onStart and onStop, sends
 * actions through that host, and routes only error responses to the overridable onErrorResponse.
 */
package app.dialog2;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import app.events2.ResponseListener;
import app.ui.AbstractActivity;

public abstract class ServerAwareFragment extends ThemedFragment implements ResponseListener {

    /**
     * Drops the action without notice when not attached to an AbstractActivity, including when
     * getActivity returns null.
     */
    public void sendAction(@NonNull ServerAction action) {
        if (getActivity() instanceof AbstractActivity) {
            AbstractActivity.sendActionToActivity(action, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        // Adding in onStart and removing in onStop keeps the calls paired, so a started fragment
        // is registered exactly while visible.
        if (activity instanceof AbstractActivity) {
            ((AbstractActivity) activity).addServerListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractActivity) {
            ((AbstractActivity) activity).removeServerListener(this);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        // Other response types pass through without effect unless a subclass overrides onResponse.
        if (response instanceof ErrorServerResponse) {
            ErrorServerResponse errorResponse = (ErrorServerResponse) response;
            onErrorResponse(errorResponse.getCode(), errorResponse.getErrorCode(), errorResponse.getErrorMessage());
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onWidgetUpdate(int dashId, int pin, int value) {

    }

    @Override
    public void onOnlineChanged(boolean online) {

    }

    public void onErrorResponse(short id, short errorCode, String errorMessage) {

    }
}
