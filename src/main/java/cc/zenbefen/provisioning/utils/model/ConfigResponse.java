package cc.zenbefen.provisioning.utils.model;

/**
 * The board's answer to GET /config. Only its HTTP status is read.
 */
public class ConfigResponse {
}
