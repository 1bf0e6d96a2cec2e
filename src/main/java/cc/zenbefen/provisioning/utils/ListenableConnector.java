package cc.zenbefen.provisioning.utils;

/**
 * A Connector that reports start, stop, failure, cancellation and connection changes to a listener
 * set through setListener.
 */
interface ListenableConnector extends Connector {

    void setListener(Connector.ConnectorListener listener);

}
