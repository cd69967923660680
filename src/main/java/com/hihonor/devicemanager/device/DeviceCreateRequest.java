/*
 * Carries the data for creating a device: node, cloud and product ids plus a profile JSON string,
 * all sent as strings across processes. The only way to make an instance in code is the Builder.
 * The Builder fills one private instance field by field and returns that same instance from
 * build(). Fields that are never set remain null and are written and read back as null strings.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DeviceCreateRequest
 */
public class DeviceCreateRequest implements Parcelable {
    private String nodeId;
    private String cloudId;
    private String prodId;
    private String profileJson;

    /**
     * Private, so outside callers must go through Builder.
     */
    private DeviceCreateRequest() {
    }

    /**
     * Must read in the order writeToParcel writes: nodeId, cloudId, prodId, profileJson.
     */
    protected DeviceCreateRequest(Parcel in) {
        nodeId = in.readString();
        cloudId = in.readString();
        prodId = in.readString();
        profileJson = in.readString();
    }

    public static final Creator<DeviceCreateRequest> CREATOR = new Creator<DeviceCreateRequest>() {
        @Override
        public DeviceCreateRequest createFromParcel(Parcel in) {
            return new DeviceCreateRequest(in);
        }

        @Override
        public DeviceCreateRequest[] newArray(int size) {
            return new DeviceCreateRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(cloudId);
        dest.writeString(prodId);
        dest.writeString(profileJson);
    }

    /**
     * DeviceCreateRequest Builder
     */
    public static class Builder {
        /**
         * One instance per builder, so every build() call returns this same object.
         */
        private final DeviceCreateRequest request = new DeviceCreateRequest();

        /**
         * setNodeId
         *
         * @param nodeId nodeId
         * @return builder
         */
        public Builder setNodeId(String nodeId) {
            request.nodeId = nodeId;
            return this;
        }

        /**
         * setCloudId
         *
         * @param cloudId cloudId
         * @return builder
         */
        public Builder setCloudId(String cloudId) {
            request.cloudId = cloudId;
            return this;
        }

        /**
         * setProdId
         *
         * @param prodId prodId
         * @return builder
         */
        public Builder setProdId(String prodId) {
            request.prodId = prodId;
            return this;
        }

        /**
         * setProfileJson
         * @param profileJson profileJson
         * @return builder
         */
        public Builder setProfileJson(String profileJson) {
            request.profileJson = profileJson;
            return this;
        }

        /**
         * build
         *
         * @return DeviceCreateRequest
         */
        public DeviceCreateRequest build() {
            // No copy is made and no field is checked. Calling a setter after build() changes the
            // request already returned.
            return request;
        }
    }
}
