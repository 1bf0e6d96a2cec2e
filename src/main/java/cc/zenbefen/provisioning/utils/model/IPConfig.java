/*
 * Holds the board's address settings, copies them between instances and passes them through a
 * Parcel. The Parcel constructor reads dhcp as a byte and then the six strings in the order
 * writeToParcel writes them, and CREATOR routes parcels to that constructor.
 */
package cc.zenbefen.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The board's address settings: DHCP, or a static address with mask, gateway and DNS servers.
 */
public class IPConfig implements Parcelable {
    /**
     * Starts true, so a freshly built instance asks for DHCP until a caller sets it false.
     */
    public boolean dhcp = true;
    public String ipAddress;
    public String mask;
    public String gateway;
    public String dns;
    public String dns2;
    public String ssid;

    public IPConfig() {
    }

    protected IPConfig(Parcel in) {
        dhcp = in.readByte() != 0;
        ipAddress = in.readString();
        mask = in.readString();
        gateway = in.readString();
        dns = in.readString();
        dns2 = in.readString();
        ssid = in.readString();
    }

    /**
     * Replaces every field with the value from other; strings are shared as references, and a null
     * other throws NullPointerException.
     */
    public void set(IPConfig other) {
        dhcp = other.dhcp;
        ipAddress = other.ipAddress;
        mask = other.mask;
        gateway = other.gateway;
        dns = other.dns;
        dns2 = other.dns2;
        ssid = other.ssid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (dhcp ? 1 : 0));
        dest.writeString(ipAddress);
        dest.writeString(mask);
        dest.writeString(gateway);
        dest.writeString(dns);
        dest.writeString(dns2);
        dest.writeString(ssid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IPConfig> CREATOR = new Creator<IPConfig>() {
        @Override
        public IPConfig createFromParcel(Parcel in) {
            return new IPConfig(in);
        }

        @Override
        public IPConfig[] newArray(int size) {
            return new IPConfig[size];
        }
    };
}
