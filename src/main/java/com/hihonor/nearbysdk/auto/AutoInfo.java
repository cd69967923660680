/*
 * Holds the details of one car device that was found or connected: Bluetooth address and name,
 * device and Wi-Fi Direct names, signal strength, protocol and connect type, an optional USB
 * accessory and two flags. It crosses Binder as a Parcelable. The Parcel has no tags, so
 * writeToParcel and CREATOR.createFromParcel must agree field for field: the four strings first,
 * then RSSI, the automatic-connection flag, the two enum numbers, the accessory and the dialog
 * flag. The listener and callback interfaces in this package send it after a presence int.
 */
package com.hihonor.nearbysdk.auto;

import android.hardware.usb.UsbAccessory;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.nearbysdk.LinkAutoAdapter;

public final class AutoInfo implements Parcelable {
    private static final String TAG = "AutoInfo";

    private static final int PARCEL_FLAG = 0;

    private String mBtMac;

    private String mBtName;

    private String mDevName;

    private String mWifiDirectName;

    private int mDeviceRSSI;

    private LinkAutoAdapter.AutoProtocolType mAutoProtocolType;

    private LinkAutoAdapter.AutoConnectType mAutoConnectType;

    private UsbAccessory mUsbAccessory;

    // set to true by default, then it can be set by user
    private boolean mIsShowHiCarDialog = true;

    private boolean mIsAutomaticConn;

    /**
     * Leaves the MAC, the names and the USB accessory null and RSSI at 0; createFromParcel uses
     * this form and fills in the rest through setters.
     */
    public AutoInfo(LinkAutoAdapter.AutoProtocolType type, LinkAutoAdapter.AutoConnectType connectType,
                    boolean isAutomaticConn) {
        mAutoProtocolType = type;
        mAutoConnectType = connectType;
        mIsAutomaticConn = isAutomaticConn;
    }

    /**
     * No constructor sets the device name; it comes only from setDevName or from unparceling.
     */
    public AutoInfo(String mac, String btName, String wifiDirectName, int deviceRSSI,
                    LinkAutoAdapter.AutoProtocolType type, LinkAutoAdapter.AutoConnectType connectType,
                    boolean isAutomaticConn) {
        mBtMac = mac;
        mBtName = btName;
        mWifiDirectName = wifiDirectName;
        mDeviceRSSI = deviceRSSI;
        mAutoProtocolType = type;
        mAutoConnectType = connectType;
        mIsAutomaticConn = isAutomaticConn;
    }

    public AutoInfo(String mac, String btName, String wifiDirectName, int deviceRSSI,
                    LinkAutoAdapter.AutoProtocolType type, LinkAutoAdapter.AutoConnectType connectType,
                    boolean isAutomaticConn, UsbAccessory UsbAccessory) {
        mBtMac = mac;
        mBtName = btName;
        mWifiDirectName = wifiDirectName;
        mDeviceRSSI = deviceRSSI;
        mAutoProtocolType = type;
        mAutoConnectType = connectType;
        mIsAutomaticConn = isAutomaticConn;
        mUsbAccessory = UsbAccessory;
    }

    public String getBtMac() {
        return mBtMac;
    }

    public String getBtName() {
        return mBtName;
    }

    public String getDevName() {
        return mDevName;
    }

    public boolean getIsShowHiCarDialog() {
        return mIsShowHiCarDialog;
    }

    public String getWifiDirectName() {
        return mWifiDirectName;
    }

    public int getDeviceRSSI() {
        return mDeviceRSSI;
    }

    public LinkAutoAdapter.AutoProtocolType getAutoProtocolType() {
        return mAutoProtocolType;
    }

    public LinkAutoAdapter.AutoConnectType getAutoConnectType() {
        return mAutoConnectType;
    }

    public boolean getIsAutomaticConn() {
        return mIsAutomaticConn;
    }

    public UsbAccessory getUsbAccessory() {
        return mUsbAccessory;
    }

    public void setBtMac(String mac) {
        mBtMac = mac;
    }

    public void setBtName(String btName) {
        mBtName = btName;
    }

    public void setDevName(String devName) {
        mDevName = devName;
    }

    public void setIsShowHiCarDialog(boolean showDialog) {
        mIsShowHiCarDialog = showDialog;
    }

    public void setWifiDirectName(String wifiDirectName) {
        mWifiDirectName = wifiDirectName;
    }

    public void setDeviceRSSI(int deviceRSSI) {
        mDeviceRSSI = deviceRSSI;
    }

    public void setAutoProtocolType(LinkAutoAdapter.AutoProtocolType type) {
        mAutoProtocolType = type;
    }

    public void setAutoConnectType(LinkAutoAdapter.AutoConnectType type) {
        mAutoConnectType = type;
    }

    public void setIsAutomaticConn(boolean isAutomaticConn) {
        mIsAutomaticConn = isAutomaticConn;
    }

    public void setUsbAccessory(UsbAccessory usbAccessory) {
        mUsbAccessory = usbAccessory;
    }

    public static final Parcelable.Creator<AutoInfo> CREATOR = new Parcelable.Creator<AutoInfo>() {
        @Override
        public AutoInfo createFromParcel(Parcel sourceParcel) {
            String mac = sourceParcel.readString();
            String btName = sourceParcel.readString();
            String devName = sourceParcel.readString();
            String wifiDirectName = sourceParcel.readString();
            int deviceRSSI = sourceParcel.readInt();
            // Only the value 1 decodes as true; 0 or any other number gives false, matching the 1
            // or 0 that writeToParcel writes.
            boolean isAutomaticConn = false;
            if (sourceParcel.readInt() == 1) {
                isAutomaticConn = true;
            }
            LinkAutoAdapter.AutoProtocolType type = LinkAutoAdapter.AutoProtocolType.fromNumber(
                    sourceParcel.readInt());
            LinkAutoAdapter.AutoConnectType connectType = LinkAutoAdapter.AutoConnectType.fromNumber(
                    sourceParcel.readInt());
            // Read with the class loader of UsbAccessory; a null written by writeParcelable comes
            // back as null.
            UsbAccessory usbAccessory = sourceParcel.readParcelable(UsbAccessory.class.getClassLoader());

            boolean isShowhicarDialog = false;
            if (sourceParcel.readInt() == 1) {
                isShowhicarDialog = true;
            }

            // The dialog flag is applied from the stream after construction, so the default of
            // true is replaced even when the sender wrote 0.
            AutoInfo autoInfo = new AutoInfo(type, connectType, isAutomaticConn);
            autoInfo.setDevName(devName);
            autoInfo.setBtMac(mac);
            autoInfo.setBtName(btName);
            autoInfo.setDeviceRSSI(deviceRSSI);
            autoInfo.setUsbAccessory(usbAccessory);
            autoInfo.setWifiDirectName(wifiDirectName);
            autoInfo.setIsShowHiCarDialog(isShowhicarDialog);
            return autoInfo;
        }

        @Override
        public AutoInfo[] newArray(int size) {
            return new AutoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors or other special objects; the same value
        // is passed as flags to writeParcelable below.
        return PARCEL_FLAG;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the wire layout. Adding or moving a field means changing
        // createFromParcel the same way, or every later field is read from the wrong position.
        dest.writeString(mBtMac);
        dest.writeString(mBtName);
        dest.writeString(mDevName);
        dest.writeString(mWifiDirectName);
        dest.writeInt(mDeviceRSSI);
        if (mIsAutomaticConn == true) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
        // Both enum fields must be non-null by this point, since toNumber is called on them
        // directly.
        dest.writeInt(mAutoProtocolType.toNumber());
        dest.writeInt(mAutoConnectType.toNumber());
        dest.writeParcelable(mUsbAccessory, PARCEL_FLAG);
        if (mIsShowHiCarDialog == true) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
    }
}
