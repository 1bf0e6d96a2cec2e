/*
 * Extends the status reply with a project id; instances come only from obtain, since the
 * constructor is private.
 */
package com.zenbefen.android.model.protocol;

/**
 * A status reply that also names a project.
 */
public class ResponseWithProjectId extends Response {

    private final int projectId;

    private ResponseWithProjectId(int messageId, short responseCode, int projectId) {
        super(messageId, responseCode);
        this.projectId = projectId;
    }

    public static ResponseWithProjectId obtain(int messageId, int responseCode, int projectId) {
        // The cast keeps only the low 16 bits, so 200 stays 200 but 40000 becomes -25536.
        return new ResponseWithProjectId(messageId, (short) responseCode, projectId);
    }

    public int getProjectId() {
        return projectId;
    }
}
