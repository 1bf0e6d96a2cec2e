/*
 * Converts hardware log messages from the server into HardwareLogResponse objects. parseBody
 * splits the text body with HardwareMessage.split and chooses the event kind by field count:
 * exactly ten fields give a ContentEvent, and any other count of four or more gives a LogEvent.
 * Two fields give a synthetic online or offline LogEvent. Any body that cannot become an event
 * yields code -2, while error packets and bare codes are passed on as codes only.
 */
package app.protocol.responses;

import android.text.TextUtils;

import com.zenbefen.android.model.device.ContentEvent;
import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.model.protocol.Error;
import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.device.HardwareLogResponse;

import app.billing.handler.BodyParser;
import app.billing.handler.ErrorPacketParser;
import com.google.gson.Gson;
import app.util.NumberParser;

public class HardwareLogHandler implements BodyParser, ErrorPacketParser {

    /**
     * Only a code survives here: the incoming error argument is replaced by the Error's code, or
     * -1 when the packet has none, and no message is kept.
     */
    @Override
    public ServerResponse parseError(ErrorPacket errorPacket, int msgId, short error, ServerAction action) {
        Error err = errorPacket.getError();

        error = err == null ? -1 : err.getCode();
        return HardwareLogResponse.obtainLogResponse(msgId, error);
    }

    /**
     * The Gson converter and the ServerAction are not read; everything comes from the body string.
     */
    @Override
    public ServerResponse parseBody(ResponseWithBody<?> response, Gson converter, ServerAction action) {
        String componentBody = response.getBodyAsString();
        if (componentBody != null) {
            //deviceId, logEventId, type, description[, status, ...]
            String[] result = HardwareMessage.split(componentBody);

            int deviceId;

            // A non-numeric id parses to -1 and an unknown type name leaves type null. Either
            // case, like an empty description, drops through to the -2 response at the end.
            if (result.length >= 4) {
                deviceId = NumberParser.parseInt(result[0], -1);

                int logEventId = NumberParser.parseInt(result[1], -1);

                EventType type = null;
                try {
                    type = EventType.valueOf(result[2]);
                } catch (IllegalArgumentException ignored) {
                }

                //currTime override
                long ts = System.currentTimeMillis();

                String description = result[3];
                if (deviceId != -1 && logEventId != -1 && type != null && !TextUtils.isEmpty(description)) {
                    // Exactly ten fields give a ContentEvent, in which the literal text null in
                    // any case becomes a Java null. Index 5 is not read.
                    if (result.length == 10) {

                        String status = nullIfNullLiteral(result[4]);
                        String zenbefenSessionId = nullIfNullLiteral(result[6]);
                        String zenbefenServerEnv = nullIfNullLiteral(result[7]);
                        String ownerId = nullIfNullLiteral(result[8]);
                        String companyId = nullIfNullLiteral(result[9]);

                        ContentEvent contentEvent = new ContentEvent(
                                logEventId,
                                deviceId,
                                type,
                                ts,
                                description,
                                status,
                                zenbefenSessionId,
                                ownerId,
                                companyId,
                                zenbefenServerEnv
                        );

                        return HardwareLogResponse.obtainLogResponse(response.getMessageId(), contentEvent);

                    } else {
                        // For example, a six-field body keeps the status at index 4 and leaves the
                        // sixth field unused. With exactly four fields, status is null.
                        String status = result.length > 4 ? nullIfNullLiteral(result[4]) : null;

                        LogEvent logEvent;
                        logEvent = new LogEvent(logEventId, deviceId, type, ts, description, status);

                        return HardwareLogResponse.obtainLogResponse(response.getMessageId(), logEvent);
                    }
                }
            } else if (result.length == 2) {
                //deviceId, type
                deviceId = NumberParser.parseInt(result[0], -1);

                EventType type = null;
                try {
                    type = EventType.valueOf(result[1]);
                } catch (IllegalArgumentException ignored) {
                }

                // Only ONLINE and OFFLINE produce an event, with fixed log event ids 1 and 2, a
                // fixed description and the current time. The device id is not checked on this
                // path, so an unparsable id reaches the event as -1. Any other type falls through
                // to -2.
                if (type == EventType.ONLINE) {
                    LogEvent logEvent = new LogEvent(1, deviceId, type, System.currentTimeMillis(), "Online", null);

                    return HardwareLogResponse.obtainLogResponse(response.getMessageId(), logEvent);
                } else if (type == EventType.OFFLINE) {
                    LogEvent logEvent = new LogEvent(2, deviceId, type, System.currentTimeMillis(), "Offline", null);

                    return HardwareLogResponse.obtainLogResponse(response.getMessageId(), logEvent);

                }
            }

        }

        return HardwareLogResponse.obtainLogResponse(response.getMessageId(), (short) -2);
    }

    /**
     * The comparison ignores case, so "NULL" also maps to null. A null input comes back as null.
     */
    private static String nullIfNullLiteral(String str) {
        if ("null".equalsIgnoreCase(str)) {
            return null;
        }
        return str;
    }

    @Override
    public ServerResponse parseResponse(Response response, short commandActionId, ServerAction action) {
        return HardwareLogResponse.obtainLogResponse(response.getMessageId(), response.getResponseCode());
    }

}
