/*
 * Request to set property values on a node, with the property lists grouped under map keys that
 * the constructor documentation describes as service ids. It is built either through the Builder
 * or directly, and it can cross processes as a Parcelable. The fields go into the parcel in the
 * order nodeId, map, callingPkgName, callback binder, errorCode, and both the parcel constructor
 * and readFromParcel read them back in that order. The constructors never set errorCode; it can
 * only come from setErrorCode or from a parcel.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.callback.DeviceUpdateCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Update device indication parameters
 */
public class DeviceUpdateRequest implements Parcelable {
    private String nodeId;
    private Map<String, List<Property>> svcIdProperties;

    private String callingPkgName;

    private DeviceUpdateCallback callback;

    private ErrorCode errorCode;

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    private DeviceUpdateRequest(String nodeId, Map<String, List<Property>> svcIdProperties) {
        this.nodeId = nodeId;
        this.svcIdProperties = svcIdProperties;
    }

    public DeviceUpdateRequest(String nodeId, Map<String, List<Property>> svcIdProperties,
        String callingPkgName) {
        // Delegates to the full constructor with a null callback.
        this(nodeId, svcIdProperties, callingPkgName, null);
    }

    /**
     * 构造device update请求
     *
     * @param nodeId nodeId
     * @param svcIdProperties servcieId和property的map，key为serviceId，value为property
     * @param callingPkgName 调用者包名
     * @param callback 回调
     */
    public DeviceUpdateRequest(String nodeId, Map<String, List<Property>> svcIdProperties,
        String callingPkgName, DeviceUpdateCallback callback) {
        this.nodeId = nodeId;
        this.svcIdProperties = svcIdProperties;
        this.callingPkgName = callingPkgName;
        this.callback = callback;
    }

    protected DeviceUpdateRequest(Parcel in) {
        this.nodeId = in.readString();
        // Reads into a fresh HashMap, using Property's class loader so that the Property objects
        // inside each list can be unmarshalled.
        this.svcIdProperties = new HashMap<String, List<Property>>();
        in.readMap(this.svcIdProperties, Property.class.getClassLoader());
        this.callingPkgName = in.readString();
        // toCallback keeps the binder only if it is itself a DeviceUpdateCallback, which holds
        // when the parcel never leaves the process. A binder proxy from another process fails the
        // instanceof check and leaves callback null.
        this.callback = toCallback(in.readStrongBinder());
        this.errorCode = in.readParcelable(getClass().getClassLoader());
    }

    public String getNodeId() {
        return nodeId;
    }

    /**
     * Looks only at the first map entry in iteration order, which a HashMap does not fix when
     * there are several keys. An empty map yields a new empty Property, while a first entry whose
     * list is empty makes get(0) throw IndexOutOfBoundsException.
     */
    public Property getProperty() {
        Iterator<Map.Entry<String, List<Property>>> iterator = this.svcIdProperties.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, List<Property>> entry = iterator.next();
            return this.svcIdProperties.get(entry.getKey()).get(0);
        }
        return new Property();
    }

    /**
     * Returns the first entry's list itself, not a copy. An empty map yields an immutable empty
     * list.
     */
    public List<Property> getProperties() {
        Iterator<Map.Entry<String, List<Property>>> iterator = this.svcIdProperties.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, List<Property>> entry = iterator.next();
            return this.svcIdProperties.get(entry.getKey());
        }

        return Collections.emptyList();
    }

    public Map<String, List<Property>> getSvcIdProperties() {
        return svcIdProperties;
    }

    public String getCallingPkgName() {
        return this.callingPkgName;
    }

    public static final Creator<DeviceUpdateRequest> CREATOR = new Creator<DeviceUpdateRequest>() {
        @Override
        public DeviceUpdateRequest createFromParcel(Parcel in) {
            return new DeviceUpdateRequest(in);
        }

        @Override
        public DeviceUpdateRequest[] newArray(int size) {
            return new DeviceUpdateRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nodeId);
        dest.writeMap(this.svcIdProperties);
        dest.writeString(this.callingPkgName);
        dest.writeStrongBinder(this.callback);
        dest.writeParcelable(this.errorCode, 0);
    }

    /**
     * Unlike the parcel constructor, this method replaces the map with a new one from readHashMap,
     * and it reads errorCode with ErrorCode's class loader.
     */
    public void readFromParcel(Parcel in) {
        this.nodeId = in.readString();
        this.svcIdProperties = in.readHashMap(Property.class.getClassLoader());
        this.callingPkgName = in.readString();
        this.callback = toCallback(in.readStrongBinder());
        this.errorCode = in.readParcelable(ErrorCode.class.getClassLoader());
    }

    private static DeviceUpdateCallback toCallback(IBinder binder) {
        return binder instanceof DeviceUpdateCallback ? (DeviceUpdateCallback) binder : null;
    }

    /**
     * 构造属性设置请求参数构造器
     */
    public static final class Builder {
        private final String nodeId;
        private final String callingPkgName;
        private DeviceUpdateCallback callback;
        /**
         * build hands this same map to the request without copying it, so calling setProperty on
         * the Builder after build also changes requests already built.
         */
        private final Map<String, List<Property>> updateProperties = new HashMap<>();

        /**
         * 构造DeviceUpdateRequest Builder构造函数
         *
         * @param nodeId nodeId
         */
        public Builder(String nodeId) {
            this.nodeId = nodeId;
            // Without a package name, the request carries an empty string rather than null.
            this.callingPkgName = "";
        }

        /**
         * 构造DeviceUpdateRequest Builder构造函数
         *
         * @param nodeId nodeId
         * @param callingPkgName 调用者包名
         */
        public Builder(String nodeId, String callingPkgName) {
            this.nodeId = nodeId;
            this.callingPkgName = callingPkgName;
        }

        /**
         * 设置property
         *
         * @param name property点位名
         * @param property property
         * @return Builder
         */
        public Builder setProperty(String name, Property property) {
            // Wraps the single property in an immutable list, replacing any list stored earlier
            // under the same name.
            this.updateProperties.put(name, Collections.singletonList(property));
            return this;
        }

        /**
         * 设置property
         *
         * @param name property点位名
         * @param properties 同点名property的List
         * @return Builder
         */
        public Builder setProperty(String name, List<Property> properties) {
            this.updateProperties.put(name, properties);
            return this;
        }

        public Builder setProperty(Map<String, List<Property>> properties) {
            // Merges the given entries, so keys that are already present are overwritten and all
            // others are kept. A null map throws NullPointerException.
            this.updateProperties.putAll(properties);
            return this;
        }

        /**
         * 设置回调
         *
         * @param callback 接口
         * @return Builder
         */
        public Builder setCallback(DeviceUpdateCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 构造DeviceUpdateRequest
         *
         * @return DeviceUpdateRequest
         */
        public DeviceUpdateRequest build() {
            return new DeviceUpdateRequest(this.nodeId, this.updateProperties, this.callingPkgName, this.callback);
        }
    }
}
