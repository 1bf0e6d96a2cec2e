/*
 * A value key that identifies a pin write by device id, pin index and pin type, so writes to the
 * same pin compare equal whatever their value. The write throttle uses it as its map key to merge
 * and time writes per pin.
 */
package app.connection;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;

public class FastActionKey {

    private final int deviceId;
    private final int pinIndex;
    private final PinType pinType;

    FastActionKey(WriteValueAction action) {
        this(action.getDeviceId(), action.getPinIndex(), action.getPinType());
    }

    private FastActionKey(int deviceId, int pinIndex, PinType pinType) {
        this.deviceId = deviceId;
        this.pinIndex = pinIndex;
        this.pinType = pinType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing the exact class instead of using instanceof keeps equals symmetric if a
        // subclass instance is compared.
        if (o == null || FastActionKey.class != o.getClass()) {
            return false;
        }

        FastActionKey that = (FastActionKey) o;

        if (this.deviceId != that.deviceId) {
            return false;
        }
        if (this.pinIndex != that.pinIndex) {
            return false;
        }
        return this.pinType == that.pinType;
    }

    @Override
    public int hashCode() {
        int result = deviceId;
        result = 31 * result + pinIndex;
        // A null pin type hashes as 0, which matches equals, where two null types compare equal
        // through ==.
        result = 31 * result + (pinType != null ? pinType.hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "FastActionKey{" + "deviceId=" + deviceId + ", pinIndex=" + pinIndex + ", pinType="
                + pinType + '}';
    }

}
