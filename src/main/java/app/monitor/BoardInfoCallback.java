package app.monitor;

import android.os.Handler;
import android.os.Message;

import cc.zenbefen.provisioning.utils.model.BoardInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forwards the result to the handler as message 101 at most once. After the first delivery, or
 * after clearHandler, every later result is dropped.
 */
final class BoardInfoCallback implements Callback<BoardInfo>
{
    private Handler handler;

    BoardInfoCallback(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onResponse(Call<BoardInfo> call, Response<BoardInfo> response)
    {
        if (handler == null) return;

        Message message = Message.obtain();
        message.what = 101;
        // The body may be null, and onFailure leaves obj null. Receivers test obj with instanceof, so
        // either case is treated as no board info.
        message.obj = response.body();
        handler.sendMessage(message);

        handler = null;
    }

    @Override
    public void onFailure(Call<BoardInfo> call, Throwable t)
    {
        if (handler == null) return;

        Message message = Message.obtain();
        message.what = 101;
        handler.sendMessage(message);

        handler = null;
    }

    void clearHandler()
    {
        handler = null;
    }
}
