/*
 * Maps password reset replies to ResetPasswordResponse and tags each one with a reset type taken
 * from the request. All three paths derive that type the same way and fall back to 0 when the
 * request is null or not a ResetPasswordAction, so none of them needs a specific request type. A
 * reply with a body is reported as OK without being read.
 */
package app.protocol.responses2;

import androidx.annotation.NonNull;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;
import com.google.gson.Gson;

import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.response.user.ResetPasswordResponse;

public class ResetPasswordResponseFactory implements BodyParser, ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int messageId, short commandActionId, ServerAction request) {
        // instanceof is false for null, so a null request also yields type 0. The error code and
        // message fall back to -1 and null as in the other factories.
        int resetType = request instanceof ResetPasswordAction ? ((ResetPasswordAction) request).getType() : 0;
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();
        return new ResetPasswordResponse(messageId, error == null ? (short) -1 : error.getCode(), resetType, error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseBody(@NonNull ResponseWithBody<?> response, @NonNull Gson jsonConverter, ServerAction request) {
        // Neither the Gson converter nor the body contents are used; the result depends only on
        // the message id and the reset type.
        int resetType = request instanceof ResetPasswordAction ? ((ResetPasswordAction) request).getType() : 0;
        return new ResetPasswordResponse(response.getMessageId(), ServerResponse.OK, resetType);
    }

    @Override
    public ServerResponse parseResponse(@NonNull Response response, short commandActionId, ServerAction request) {
        // The server's response code is passed through unchanged alongside the derived type.
        int resetType = request instanceof ResetPasswordAction ? ((ResetPasswordAction) request).getType() : 0;
        return new ResetPasswordResponse(response.getMessageId(), response.getResponseCode(), resetType);
    }

}
