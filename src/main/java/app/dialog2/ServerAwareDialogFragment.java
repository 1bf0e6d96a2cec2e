/*
 * Dialog fragment that talks to the server through its host activity. While resumed it is
 * registered as a server listener with an AbstractActivity host, and sendAction passes actions
 * through that same activity; with a host of any other type both do nothing. Of the incoming
 * callbacks only error responses are acted on: they are unpacked into onErrorResponse for
 * subclasses to override, and the other callbacks have empty bodies.
 */
package app.dialog2;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

import app.events2.ResponseListener;
import app.ui.AbstractActivity;

public abstract class ServerAwareDialogFragment extends ThemedDialogFragment implements ResponseListener {

    protected void sendAction(@NonNull ServerAction action) {
        if (getActivity() instanceof AbstractActivity) {
            AbstractActivity.sendActionToActivity(action, this);
        }
    }

    @Override
    public void onPause() {
        // Registration spans onResume to onPause, narrower than ServerAwareFragment's onStart to
        // onStop, so a paused dialog receives no responses.
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractActivity) {
            ((AbstractActivity) activity).removeServerListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractActivity) {
            ((AbstractActivity) activity).addServerListener(this);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        // Non-error responses are ignored here unless a subclass overrides onResponse.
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
