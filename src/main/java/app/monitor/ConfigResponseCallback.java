/*
 * Delivers the outcome of a config post to a Handler as message 101, at most once. A response puts
 * its HTTP status in arg1 and leaves obj null; a failed call puts -1 in arg1 and the Throwable in
 * obj. After one post, or after clearHandler, both callbacks do nothing.
 */
package app.monitor;

import android.os.Handler;
import android.os.Message;

import cc.zenbefen.provisioning.utils.model.ConfigResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ConfigResponseCallback implements Callback<ConfigResponse>
{
    private Handler handler;

    ConfigResponseCallback(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response)
    {
        if (handler == null) return;

        Message message = Message.obtain();
        message.what = 101;
        message.arg1 = response.code();
        handler.sendMessage(message);

        handler = null;
    }

    @Override
    public void onFailure(Call<ConfigResponse> call, Throwable t)
    {
        if (handler == null) return;

        Message message = Message.obtain();
        message.what = 101;
        message.arg1 = -1; //error
        message.obj = t;
        handler.sendMessage(message);

        handler = null;
    }

    void clearHandler()
    {
        handler = null;
    }
}
