/*
 * Immutable holder that pairs orgId and entityId with a PushMode; callers read the public final
 * fields directly, and toString prints all three.
 */
package app.model;

import com.zenbefen.android.model.additional.PushMode;

public class PushEntity {

    public final int orgId;
    public final int entityId;
    public final PushMode pushMode;

    public PushEntity(int orgId, int entityId, PushMode pushMode) {
        this.orgId = orgId;
        this.entityId = entityId;
        this.pushMode = pushMode;
    }

    @Override
    public String toString() {
        return "PushEntity{" +
                "orgId=" + orgId +
                ", entityId=" + entityId +
                ", pushMode=" + pushMode +
                '}';
    }
}
