/*
 * Builds PlanWithCountersResponse objects from replies carrying a plan with its counters. A JSON
 * body is parsed into one PlanWithCountersDTO. Error packets give the error code and message, or
 * -1 and null without an Error. Bodiless replies give their status code, and parse failures give
 * code -2. The messageId from the reply or packet is kept in each response.
 */
package app.protocol.organization;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonBodyOperator;

import com.zenbefen.android.model.additional.PlanWithCountersDTO;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.organization.PlanWithCountersResponse;

public class PlanWithCountersHandler extends JsonBodyOperator<PlanWithCountersDTO> implements ErrorPacketParser {

    @Override
    public ServerResponse parseError(ErrorPacket packet, int messageId, short commandActionId, ServerAction action) {
        Error error = packet.getError();
        return new PlanWithCountersResponse(messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    /**
     * Carries only the status code; no plan is attached.
     */
    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return new PlanWithCountersResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Class<PlanWithCountersDTO> getBodyClass() {
        return PlanWithCountersDTO.class;
    }

    /**
     * The exception is not passed on; only code -2 and the messageId are.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> response, RuntimeException e, ServerAction action) {
        return new PlanWithCountersResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> response, PlanWithCountersDTO body, ServerAction action) {
        return new PlanWithCountersResponse(response.getMessageId(), body);
    }
}
