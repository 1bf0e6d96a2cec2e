/*
 * Applies a ServerConfig together with a saved BoardInfo; implementations decide how.
 */
package app.provisioning2;

import cc.zenbefen.provisioning.utils.model.BoardInfo;
import cc.zenbefen.provisioning.utils.model.ServerConfig;

public interface ServerConfigApplier {

    void apply(ServerConfig serverConfig, BoardInfo savedBoardInfo);

}
