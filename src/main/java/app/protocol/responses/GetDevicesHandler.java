/*
 * Maps the server's replies to a device list request onto GetDevicesResponse, covering error
 * packets, plain response codes and JSON bodies decoded as an array of Device. Unlike its sibling
 * handlers, it reads nothing from the ServerAction.
 */
package app.protocol.responses;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.GetDevicesResponse;
import com.google.gson.reflect.TypeToken;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonTypeBodyOperator;

public class GetDevicesHandler extends JsonTypeBodyOperator<Device[]> implements ErrorPacketParser {

    /**
     * The error argument is replaced by the packet's Error code, or by -1 with a null message when
     * no Error is present.
     */
    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short error, ServerAction action) {
        Error err = errorPacket.getError();

        error = err == null ? -1 : err.getCode();
        String errMsg = err == null ? null : err.getMessage();
        return new GetDevicesResponse(msgId, error, errMsg);
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return new GetDevicesResponse(response.getMessageId(), response.getResponseCode());
    }

    /**
     * Gives the base decoder the Type of Device[] via an anonymous TypeToken subclass.
     */
    @Override
    protected java.lang.reflect.Type getBodyType() {
        return new TypeToken<Device[]>() {
        }.getType();
    }

    /**
     * -2 flags a body that failed to decode as Device[], as distinct from the -1 used above. The
     * exception itself is dropped.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> body, RuntimeException e, ServerAction action) {
        return new GetDevicesResponse(body.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> body, Device[] devices, ServerAction action) {
        return new GetDevicesResponse(body.getMessageId(), devices);
    }

}
