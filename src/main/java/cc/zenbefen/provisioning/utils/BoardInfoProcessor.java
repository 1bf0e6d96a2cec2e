/*
 * Scores a BoardInfo as an integer rank through one method.
 */
package cc.zenbefen.provisioning.utils;

import cc.zenbefen.provisioning.utils.model.BoardInfo;

public interface  BoardInfoProcessor {
    int getRank(BoardInfo boardInfo);
}
