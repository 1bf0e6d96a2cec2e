/*
 * Contract for parsers that build a response from an already decoded ErrorPacket. ParserThread may
 * pass null here when decoding failed.
 */
package app.billing.handler;

import com.zenbefen.android.model.protocol.ErrorPacket;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;

public interface ErrorPacketParser {

    ServerResponse parseError(ErrorPacket errorPacket, int messageId, short commandActionId, ServerAction action);

}
