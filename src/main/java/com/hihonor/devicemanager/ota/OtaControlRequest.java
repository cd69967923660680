package com.hihonor.devicemanager.ota;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * the Bean of OTA control request data.
 *
 */
public class OtaControlRequest implements Parcelable {
    /**
     * request param method str for startCheckVersion method.
     */
    public static final String START_CHECK_VERSION_METHOD = "startCheckVersion";

    /**
     * request param method str for startUpgradeVersion method.
     */
    public static final String START_UPGRADE_VERSION_METHOD = "startUpgradeVersion";

    /**
     * request param method str for stopUpgradeMethod method.
     */
    public static final String STOP_UPGRADE_METHOD = "stopUpgradeMethod";

    /**
     * target device node ID
     */
    private String nodeId;

    /**
     * request caller pkg name
     */
    private String callingPkgName;

    /**
     * ota control request method
     */
    private String method;

    /**
     * Constructor
     */
    public OtaControlRequest() {
    }

    /**
     * read request data from Parcel.
     *
     * @param in instance of Parcel
     */
    protected OtaControlRequest(Parcel in) {
        // Fields are read in the order nodeId, callingPkgName, method. This must match
        // writeToParcel exactly, or the values land in the wrong fields.
        nodeId = in.readString();
        callingPkgName = in.readString();
        method = in.readString();
    }

    /**
     * Get the unique identification for the device management plug-in to locate a specified device
     *
     * @return the unique identification for the device management plug-in to locate a specified device
     */
    public String getNodeId() {
        return nodeId;
    }

    /**
     * Set the unique identification for the device management plug-in to locate a specified device.
     *
     * @param nodeId the unique identification for the device management plug-in to locate a specified device
     * @return this
     */
    public OtaControlRequest setNodeId(final String nodeId) {
        // Setters return this so calls can chain, for example new
        // OtaControlRequest().setNodeId(id).setMethod(START_CHECK_VERSION_METHOD).
        this.nodeId = nodeId;
        return this;
    }

    /**
     * Get caller pkg name
     *
     * @return caller pkg name
     */
    public String getCallingPkgName() {
        return callingPkgName;
    }


    /**
     * Set OTA caller pkg name
     *
     * @param callingPkgName caller pkg name
     * @return this
     */
    public OtaControlRequest setCallingPkgName(String callingPkgName) {
        this.callingPkgName = callingPkgName;
        return this;
    }

    /**
     * Get method name
     *
     * @return method name
     */
    public String getMethod() {
        return method;
    }


    /**
     * Set OTA method name to request
     *
     * @param method method name
     * @return this
     */
    public OtaControlRequest setMethod(String method) {
        this.method = method;
        return this;
    }


    /**
     * Writes the request data to a Parcel.
     *
     * @param dest  target Parcel
     * @param flags write flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor. A null field is written
        // as a null string and reads back as null.
        dest.writeString(this.nodeId);
        dest.writeString(this.callingPkgName);
        dest.writeString(this.method);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unmarshalling, so it must stay public
     * static.
     */
    public static final Parcelable.Creator<OtaControlRequest> CREATOR =
            new Parcelable.Creator<OtaControlRequest>() {
                @Override
                public OtaControlRequest createFromParcel(Parcel source) {
                    return new OtaControlRequest(source);
                }

                @Override
                public OtaControlRequest[] newArray(int size) {
                    // Returns an array of nulls for the framework to fill.
                    return new OtaControlRequest[size];
                }
            };
}
