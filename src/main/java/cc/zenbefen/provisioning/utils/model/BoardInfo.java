/*
 * Holds what the board reports about itself and passes it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor are a pair: each side handles ssid, bssid, the Wi-Fi
 * scan flag, the static IP flag, board and version in that order, and CREATOR routes incoming
 * parcels to that constructor.
 */
package cc.zenbefen.provisioning.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The board's /board_info.json: its access point, its type and firmware version, and what its
 * firmware supports.
 */
public class BoardInfo implements Parcelable {
    private String ssid;
    private String bssid;
    private boolean wifiScan;
    private boolean staticIp;
    private String board;
    private String version;

    public BoardInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side alone would
     * shift every later value into the wrong field.
     */
    protected BoardInfo(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        // Each flag travels as one byte: 0 reads back as false, any other value as true.
        wifiScan = in.readByte() != 0;
        staticIp = in.readByte() != 0;
        board = in.readString();
        version = in.readString();
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public boolean isWifiScanSupported() {
        return wifiScan;
    }

    public boolean isStaticIpSupported() {
        return staticIp;
    }

    public String getBoard() {
        return board;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeByte((byte) (wifiScan ? 1 : 0));
        dest.writeByte((byte) (staticIp ? 1 : 0));
        dest.writeString(board);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BoardInfo{ssid='" + ssid + "', bssid='" + bssid + "', wifiScan=" + wifiScan + ", staticIp=" + staticIp + ", board='" + board + "', version='" + version + "'}";
    }

    public static final Creator<BoardInfo> CREATOR = new Creator<BoardInfo>() {
        @Override
        public BoardInfo createFromParcel(Parcel in) {
            return new BoardInfo(in);
        }

        @Override
        public BoardInfo[] newArray(int size) {
            return new BoardInfo[size];
        }
    };
}
