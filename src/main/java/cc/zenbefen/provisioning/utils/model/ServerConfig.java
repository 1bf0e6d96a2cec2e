/*
 * Holds the settings sent to the board and passes them between components as a Parcel.
 * writeToParcel and the Parcel constructor handle the four strings and then the two ports in one
 * fixed order, and CREATOR routes incoming parcels to that constructor.
 */
package cc.zenbefen.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What GET /config sends to the board: the home network and the server the device logs in to.
 */
public class ServerConfig implements Parcelable {
    public String SSID;
    public String password;
    public String token;
    public String host;
    /**
     * Both ports are 0 until set and travel as full ints through the Parcel.
     */
    public int port;
    public int portSSL;

    public ServerConfig() {
    }

    protected ServerConfig(Parcel in) {
        SSID = in.readString();
        password = in.readString();
        token = in.readString();
        host = in.readString();
        port = in.readInt();
        portSSL = in.readInt();
    }

    /**
     * Overwrites every field with the value from other; a null other throws NullPointerException.
     */
    public void set(ServerConfig other) {
        SSID = other.SSID;
        password = other.password;
        token = other.token;
        host = other.host;
        port = other.port;
        portSSL = other.portSSL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SSID);
        dest.writeString(password);
        dest.writeString(token);
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeInt(portSSL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServerConfig> CREATOR = new Creator<ServerConfig>() {
        @Override
        public ServerConfig createFromParcel(Parcel in) {
            return new ServerConfig(in);
        }

        @Override
        public ServerConfig[] newArray(int size) {
            return new ServerConfig[size];
        }
    };
}
