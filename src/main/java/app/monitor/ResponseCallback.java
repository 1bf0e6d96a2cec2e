/*
 * Retrofit callback that hands one result to a Handler as a message with what 101. A success puts
 * the response body in obj and the HTTP code in arg1; a failure puts the Throwable in obj. After
 * the first delivery, or after clearHandler, the handler is dropped so later calls send nothing.
 */
package app.monitor;

import android.os.Handler;
import android.os.Message;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

final class ResponseCallback implements Callback<String> {

    /**
     * Set to null after one delivery or by clearHandler; null means nothing more is sent.
     */
    private Handler handler;

    ResponseCallback(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // Copied to a local so the check and the send use the same handler even if clearHandler
        // runs meanwhile.
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 101;
        // obj holds the body, which can be null for an unsuccessful HTTP response; arg1 carries
        // the status code.
        message.obj = response.body();
        message.arg1 = response.code();
        handler.sendMessage(message);
        this.handler = null;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 101;
        // Failures also use what 101, so the receiver tells them apart by obj being a Throwable;
        // arg1 stays 0.
        message.obj = t;
        handler.sendMessage(message);
        this.handler = null;
    }

    /**
     * Stops any result that arrives afterwards from reaching the handler.
     */
    void clearHandler() {
        handler = null;
    }

}
