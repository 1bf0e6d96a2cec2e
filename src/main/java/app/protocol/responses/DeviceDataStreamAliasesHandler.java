/*
 * Handles replies to a device data stream alias request and produces
 * DeviceDataStreamAliasesResponse objects tagged with the device id from the originating action.
 * The body is a JSON object keyed by numeric strings. configureGson builds a converter whose
 * adapter for the SparseArray type calls parseAliases, which turns each key into an int and each
 * value into an AliasNameAndLabel. Error packets, bodyless replies and conversion failures follow
 * the same -1, response-code and -2 pattern as the other handlers.
 */
package app.protocol.responses;

import android.util.SparseArray;

import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.protocol.response.device.DeviceDataStreamAliasesResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.billing.handler.ErrorPacketParser;
import app.billing.handler.JsonTypeBodyOperator;
import app.util.NumberParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;

import java.lang.reflect.Type;
import java.util.Map;

public class DeviceDataStreamAliasesHandler extends JsonTypeBodyOperator<SparseArray<AliasNameAndLabel>>
        implements ErrorPacketParser {

    /**
     * Example: {"3":{...},"7":{...}} becomes a SparseArray with keys 3 and 7. A body that is not a
     * JSON object makes getAsJsonObject throw IllegalStateException. The type and context
     * parameters are not used.
     */
    private static SparseArray parseAliases(JsonElement bodyJson, Type type,
                                            JsonDeserializationContext jsonDeserializationContext) {
        JsonObject object = bodyJson.getAsJsonObject();

        SparseArray<AliasNameAndLabel> parsedData = new SparseArray();

        // Each value is read with a fresh default Gson, so the adapter registered in configureGson
        // does not apply to AliasNameAndLabel.
        Gson converter = new Gson();

        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // Keys go through NumberParser with -1 as the default argument; if two keys yield the
            // same int, SparseArray.put keeps the later entry in iteration order.
            parsedData.put(
                    NumberParser.parseInt(entry.getKey(), -1),
                    converter.fromJson(entry.getValue(), AliasNameAndLabel.class)
            );
        }

        return parsedData;
    }

    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short commandActionId,
                                     ServerAction serverAction) {
        com.zenbefen.android.model.protocol.Error error = errorPacket.getError();

        return new DeviceDataStreamAliasesResponse(
                msgId,
                (error == null ? -1 : error.getCode()),
                (error == null ? null : error.getMessage()),
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response receivedServerResponse, short commandActionId, ServerAction serverAction) {
        return new DeviceDataStreamAliasesResponse(
                receivedServerResponse.getMessageId(),
                receivedServerResponse.getResponseCode(),
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    protected Gson configureGson(Gson gsonConverter) {
        // The converter passed in is not used; the returned Gson is a new instance whose only
        // registered adapter handles the body Type from getBodyType.
        return new GsonBuilder()
                .registerTypeAdapter(getBodyType(), (JsonDeserializer<SparseArray>) (json, typeOfT, context) -> parseAliases(json, typeOfT, context))
                .create();
    }

    @Override
    protected Type getBodyType() {
        // This parameterized Type must equal the one registered in configureGson for that adapter
        // to be chosen, which holds because both come from this method.
        return new TypeToken<SparseArray<AliasNameAndLabel>>() {
        }.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody<?> receivedServerResponse
            , RuntimeException error, ServerAction serverAction) {
        return new DeviceDataStreamAliasesResponse(
                receivedServerResponse.getMessageId(),
                (short) -2,
                DeviceServerAction.getDeviceId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody<?> receivedServerResponse,
                                      SparseArray<AliasNameAndLabel> parsedBody,
                                      ServerAction serverAction) {
        return new DeviceDataStreamAliasesResponse(
                receivedServerResponse.getMessageId(),
                parsedBody,
                DeviceServerAction.getDeviceId(serverAction));
    }

}
