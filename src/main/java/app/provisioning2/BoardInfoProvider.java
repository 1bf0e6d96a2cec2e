/*
 * Answers questions about a BoardInfo: its display name, its type string, and whether it is known
 * and supported.
 */
package app.provisioning2;

import cc.zenbefen.provisioning.utils.model.BoardInfo;

public interface BoardInfoProvider {

    String getBoardName(BoardInfo boardInfo);

    boolean isKnownBoard(BoardInfo boardInfo);

    boolean isSupported(BoardInfo boardInfo);

    String getBoardType(BoardInfo boardInfo);
}
