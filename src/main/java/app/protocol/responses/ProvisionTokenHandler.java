/*
 * Builds ProvisionTokenResponse objects from the server's replies to a provisioning request,
 * decoding a JSON body into a single Device through JsonBodyOperator. The provisionType given to
 * the constructor is fixed for the handler instance. It is copied into every response, on the
 * error, code-only, parse-failure and success paths alike.
 */
package app.protocol.responses;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.ProvisionTokenResponse;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

public class ProvisionTokenHandler extends JsonBodyOperator<Device> implements ErrorPacketParser {

    private final short provisionType;

    public ProvisionTokenHandler(short provisionType) {
        this.provisionType = provisionType;
    }

    /**
     * The error argument is ignored in favour of the packet's Error code, or -1 with a null
     * message when the packet has none.
     */
    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short error, ServerAction action) {
        Error err = errorPacket.getError();

        error = err == null ? -1 : err.getCode();
        String errMsg = err == null ? null : err.getMessage();
        return new ProvisionTokenResponse(msgId, error, provisionType, errMsg);
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return new ProvisionTokenResponse(response.getMessageId(), response.getResponseCode(), provisionType);
    }

    /**
     * Tells the base decoder to read the body as one Device object rather than an array.
     */
    @Override
    protected Class<Device> getBodyClass() {
        return Device.class;
    }

    /**
     * -2 marks a body that could not be decoded into a Device. No device is attached and the
     * exception is not kept.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> body, RuntimeException e, ServerAction action) {
        return new ProvisionTokenResponse(
                body.getMessageId(),
                (short) -2,
                provisionType
        );
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> body, Device device, ServerAction action) {
        return new ProvisionTokenResponse(
                body.getMessageId(),
                provisionType,
                device
        );
    }

}
