package app.monitor;

import android.os.Handler;
import android.os.Message;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts message 999 at most once, with the body in obj and the HTTP status in arg1. On the onFailure
 * path arg1 stays 0, so it never equals 200, and obj holds the Throwable.
 */
final class StringCallback implements Callback<String>
{
    private Handler handler;

    StringCallback(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response)
    {
        if (handler == null) return;

        Message message = Message.obtain();
        message.what = 999;
        message.obj = response.body();
        message.arg1 = response.code();
        handler.sendMessage(message);

        handler = null;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t)
    {
        if (handler == null) return;

        Message message = Message.obtain();
        message.what = 999;
        message.obj = t;
        handler.sendMessage(message);

        handler = null;
    }

    void clearHandler()
    {
        handler = null;
    }
}
