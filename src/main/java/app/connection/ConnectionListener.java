/*
 * Callbacks a connection uses to report errors, acknowledgements and responses, each tied to a
 * connection or message id.
 */
package app.connection;

import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;

public interface ConnectionListener {

  void onError(int id, int code, int error);

  void onAck(int messageId);

  void onResponse(int messageId, Response response);

  void onResponseBody(int messageId, ResponseWithBody<?> response);

}
