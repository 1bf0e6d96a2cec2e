/*
 * Holds one device's identity, connection times, product, owner and location details, and its meta
 * fields, and carries them between Android components as a Parcelable. The display name is kept in
 * two places, the name field and an optional DeviceName text meta field: getName prefers the meta
 * field and setName writes both, so they agree only when changes go through those methods. Every
 * meta field lookup scans the metaFields array in order and returns the first match. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them; metaFields,
 * hardwareInfo and orgName are not parcelled, so a parcelled copy comes back with their field
 * defaults.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.device.HardwareInfo;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.zenbefen.android.model.enums.Status;

import java.util.Collection;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

import org.apache.commons.lang3.StringUtils;

public final class Device implements Parcelable {

    public static final String DEFAULT_NAME = "New Device";
    public static final int DEFAULT_DEVICE_ID = 0;
    public static final int NO_DEVICE_ID = -1;

    /**
     * Starts as OFFLINE, but may become null through setStatus, copy or a parcel holding -1.
     */
    private Status status = Status.OFFLINE;
    private String name = DEFAULT_NAME;
    private String boardType;
    private String token;
    private int id;

    private int productId = 0;

    private long activatedAt;
    private long totalOnlineTime;
    private long updatedAt;
    private long metadataUpdatedAt;

    private long disconnectTime;
    private long connectTime;

    private long lastReportedAt;
    private long firmwareUpdatedAt;

    private String iconName;

    private String productName;
    private String productLogoUrl;

    private String manufacturer;
    /**
     * Starts non-null, but copy sets it to null when the source device has no hardware info, so
     * callers of getHardwareInfo must handle null.
     */
    private HardwareInfo hardwareInfo = new HardwareInfo();
    private String owner;
    private int ownerId;
    private int ownerOrgId;
    private int locationId;
    private String locationName;
    private String orgName;
    private int[] productHierarchy;

    /**
     * Starts as the shared empty array; setMetaFields swaps null for that array, so the loops
     * below can iterate without a null check.
     */
    private MetaField[] metaFields = MetaField.EMPTY;

    public Device(int id, String name, String boardType) {
        this.id = id;
        this.name = name;
        this.boardType = boardType;
    }

    public Device() {
    }

    /**
     * Status travels as its enum ordinal, with -1 for null, so reordering the Status constants
     * changes how parcels are read back. Each read here pairs with the write at the same position
     * in writeToParcel.
     */
    protected Device(Parcel in) {
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
        this.productId = in.readInt();
        this.activatedAt = in.readLong();
        this.totalOnlineTime = in.readLong();
        this.updatedAt = in.readLong();
        this.metadataUpdatedAt = in.readLong();
        this.disconnectTime = in.readLong();
        this.connectTime = in.readLong();
        this.lastReportedAt = in.readLong();
        this.firmwareUpdatedAt = in.readLong();
        this.id = in.readInt();
        this.name = in.readString();
        this.boardType = in.readString();
        this.token = in.readString();
        this.iconName = in.readString();
        this.productName = in.readString();
        this.productLogoUrl = in.readString();
        this.manufacturer = in.readString();
        this.owner = in.readString();
        this.ownerId = in.readInt();
        this.ownerOrgId = in.readInt();
        this.locationId = in.readInt();
        this.locationName = in.readString();
        this.productHierarchy = in.createIntArray();
    }

    /**
     * Takes over name, board type, token, status, connection times and total online time from
     * another device; id, meta fields and product, owner and location data stay as they were. The
     * name goes through setName, so a DeviceName meta field on this device is updated too, and a
     * null name becomes DEFAULT_NAME.
     */
    public void copy(Device device) {
        this.setName(device.getName());
        this.setBoardType(device.getBoardType());
        this.setToken(device.getToken());
        this.setStatus(device.getStatus());
        this.setDisconnectTime(device.getDisconnectTime());
        this.setConnectTime(device.getConnectTime());
        this.totalOnlineTime = device.getTotalOnlineTime();

        // An existing HardwareInfo is updated in place rather than replaced, so outside references
        // to it see the new values; a source with none clears ours.
        if (device.getHardwareInfo() != null) {
            if (hardwareInfo == null) {
                hardwareInfo = new HardwareInfo(device.getHardwareInfo());
            } else {
                hardwareInfo.copy(device.getHardwareInfo());
            }
        } else {
            hardwareInfo = null;
        }
    }

    /**
     * Strict mode needs a recorded connect time, while loose mode only needs a token. For example,
     * a device with a token but connectTime 0 is connected when strict is false and not connected
     * when strict is true.
     */
    public boolean isConnected(boolean strict) {
        if (strict) {
            return connectTime > 0;
        } else {
            return token != null;
        }
    }

    /**
     * Returns the first device with a matching id, or null; the array itself must not be null or
     * the loop throws NullPointerException.
     */
    public static Device find(Device[] devices, int deviceId) {
        for (Device dev : devices) {
            if (dev.getId() == deviceId) {
                return dev;
            }
        }
        return null;
    }

    /**
     * Same first-match search as the array version, over any collection in its iteration order.
     */
    public static Device find(Collection<Device> devices, int deviceId) {
        for (Device dev : devices) {
            if (dev.getId() == deviceId) {
                return dev;
            }
        }
        return null;
    }

    public long getActivatedAt() {
        return activatedAt;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    /*
     * Returns the latest time when either connect or disconnect happened.
     */
    public long getLastUpdateTime() {
        return Math.max(connectTime, disconnectTime);
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setDisconnectTime(long disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getMetadataUpdatedAt() {
        return metadataUpdatedAt;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductLogoUrl() {
        return productLogoUrl;
    }

    /*
     * Calculates model logo depending on selected image on table meta field, if present
     * or just regular logoUrl.
     */
    public String getModelOrProductLogoUrl() {
        MetaField metaField = getMetaField(MetaFieldType.Table);
        if (metaField instanceof TableMetaField) {
            TableMetaField tableMetaField = (TableMetaField) metaField;
            String selectedImage = tableMetaField.getSelectedImage();
            return selectedImage != null ? selectedImage : productLogoUrl;
        } else {
            return productLogoUrl;
        }
    }

    /**
     * Never returns null: a null passed to setMetaFields is stored as MetaField.EMPTY.
     */
    public MetaField[] getMetaFields() {
        if (metaFields == null) {
            metaFields = MetaField.EMPTY;
        }
        return metaFields;
    }

    public void setMetaFields(MetaField[] metaFields) {
        this.metaFields = metaFields == null ? MetaField.EMPTY : metaFields;
    }

    /**
     * For each incoming field, finds this device's own field with the same id and copies the
     * incoming contents into it; incoming ids with no match are skipped, never added. Returns the
     * own fields that were updated, in input order, or null when nothing matched, including for an
     * empty input array.
     */
    public MetaField[] copy(MetaField[] fields) {
        MetaField[] result = null;

        MetaField ownField;
        MetaField metaField;
        for (MetaField field : fields) {
            ownField = getMetaField(field.getId());
            if (ownField != null) {
                ownField.copy(field);
                // Keeps the plain name field in step when the device-name field changes through
                // this path.
                if (ownField.getType() == MetaFieldType.DeviceName && ownField instanceof AbstractTextMetaField) {
                    name = ((AbstractTextMetaField) ownField).getValue();
                }
                metaField = ownField;
            } else {
                metaField = null;
            }

            if (metaField != null) {
                if (result == null) {
                    result = new MetaField[]{metaField};
                } else {
                    // ArrayUtils.add returns a new array one element longer, so each match
                    // reallocates the result.
                    result = ArrayUtils.add(result, metaField);
                }
            }
        }

        return result;
    }

    /**
     * Returns the first field with this id, or null when none matches.
     */
    public MetaField getMetaField(int id) {
        for (MetaField metaField : metaFields) {
            if (metaField.getId() == id) {
                return metaField;
            }
        }
        return null;
    }

    /**
     * Returns the first DeviceName-typed field only if it is a text field; any other class, or no
     * such field, gives null.
     */
    public AbstractTextMetaField getNameMetaField() {
        MetaField ownField = getMetaField(MetaFieldType.DeviceName);
        if (ownField instanceof AbstractTextMetaField) {
            return (AbstractTextMetaField) ownField;
        } else {
            return null;
        }
    }

    /**
     * Returns null, not an empty array, when no field has this type.
     */
    public MetaField[] getMetaFields(MetaFieldType type) {
        MetaField[] result = null;

        for (MetaField metaField : metaFields) {
            if (metaField.getType() == type) {
                if (result == null) {
                    result = new MetaField[]{metaField};
                } else {
                    result = ArrayUtils.add(result, metaField);
                }
            }
        }

        return result;
    }

    /**
     * The cast is unchecked: if the caller's T differs from the field's real class, the
     * ClassCastException is thrown at the caller's assignment, not here.
     */
    public <T extends MetaField> T getMetaField(MetaFieldType type) {
        for (MetaField metaField : metaFields) {
            if (metaField.getType() == type) {
                return (T) metaField;
            }
        }

        return null;
    }

    /**
     * StringUtils.equals is null-safe, so a null name matches the first field whose name is also
     * null.
     */
    public <T extends MetaField> T getMetaField(String name) {
        for (MetaField metaField : metaFields) {
            if (StringUtils.equals(metaField.getName(), name)) {
                return (T) metaField;
            }
        }

        return null;
    }

    public HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }

    public int getLocationId() {
        return locationId;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The DeviceName meta field value wins over the name field whenever such a text field exists.
     */
    public String getName() {
        AbstractTextMetaField metaField = getNameMetaField();
        if (metaField != null) {
            return metaField.getValue();
        } else {
            return name;
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either yields DEFAULT_NAME.
     */
    public String getNameOrDefaultOne() {
        String name = getName();
        return TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
    }

    /**
     * A null name is stored as DEFAULT_NAME in both places; an empty string is stored as given.
     */
    public void setName(String name) {
        if (name == null) {
            name = DEFAULT_NAME;
        }
        this.name = name;

        //also updating meta field
        AbstractTextMetaField metaField = getNameMetaField();
        if (metaField != null) {
            metaField.setValue(name);
        }
    }

    public int getId() {
        return id;
    }

    public String getBoardType() {
        // Only the exact value "Generic" is shown as "Generic Board"; the stored value stays
        // unchanged, so toString and the parcel carry the raw string.
        return "Generic".equals(boardType) ? "Generic Board" : boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public String getLocationName() {
        return locationName;
    }

    public long getFirmwareUpdatedAt() {
        return firmwareUpdatedAt;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getOwner() {
        return owner;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getOwnerOrgId() {
        return ownerOrgId;
    }

    public long getLastReportedAt() {
        return lastReportedAt;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int[] getProductHierarchy() {
        return productHierarchy;
    }

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Prints the raw name field, which can differ from getName when a DeviceName meta field
        // exists.
        return "Device{" + "id=" + id +
                ", name='" + name + '\'' +
                ", boardType='" + boardType + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Device device = (Device) o;
        return (disconnectTime == device.disconnectTime &&
                connectTime == device.connectTime) &&
                id == device.id &&
                status == device.status &&
                Objects.equals(name, device.name) &&
                Objects.equals(iconName, device.iconName);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must keep this exact order to match the Parcel constructor.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.productId);
        dest.writeLong(this.activatedAt);
        dest.writeLong(this.totalOnlineTime);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.metadataUpdatedAt);
        dest.writeLong(this.disconnectTime);
        dest.writeLong(this.connectTime);
        dest.writeLong(this.lastReportedAt);
        dest.writeLong(this.firmwareUpdatedAt);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.boardType);
        dest.writeString(this.token);
        dest.writeString(this.iconName);
        dest.writeString(this.productName);
        dest.writeString(this.productLogoUrl);
        dest.writeString(this.manufacturer);
        dest.writeString(this.owner);
        dest.writeInt(this.ownerId);
        dest.writeInt(this.ownerOrgId);
        dest.writeInt(this.locationId);
        dest.writeString(this.locationName);
        dest.writeIntArray(this.productHierarchy);
    }

    /**
     * Android finds a Parcelable's factory through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
