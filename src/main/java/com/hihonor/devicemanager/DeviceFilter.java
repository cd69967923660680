package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

/**
 * values starts as a 3-byte array and length as 3. And and Or grow values but never update length,
 * so after combining, getLength no longer equals values.length.
 */
public class DeviceFilter implements Parcelable {

    private String devId;

    private byte[] values;

    private int length = 3;

    private DeviceFilter() {
        values = new byte[length];
    }

    /**
     * Device filter constructor
     *
     * @param in As the constructor of parcelable
     */
    protected DeviceFilter(Parcel in) {
        // Reads in the order writeToParcel writes: length, values, devId.
        length = in.readInt();
        values = in.createByteArray();
        devId = in.readString();
    }

    public static final Creator<DeviceFilter> CREATOR = new Creator<DeviceFilter>() {
        @Override
        public DeviceFilter createFromParcel(Parcel in) {
            return new DeviceFilter(in);
        }

        @Override
        public DeviceFilter[] newArray(int size) {
            return new DeviceFilter[size];
        }
    };

    public int getLength() {
        return this.length;
    }

    public String getDevId() {
        return this.devId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(length);
        dest.writeByteArray(values);
        dest.writeString(devId);
    }

    /**
     * Returns the internal array, so changes made through it alter this filter.
     */
    public byte[] getValues() {
        return values;
    }

    public static class Builder {

        private DeviceFilter deviceFilter = null;

        public Builder() {
            deviceFilter = new DeviceFilter();
        }

        /**
         * Single devId to find.
         *
         * @param devId device id
         * @return the builder
         */
        public Builder singleDev(String devId) {
            // Overwrites any earlier devId; devId is independent of values.
            deviceFilter.devId = devId;
            return this;
        }

        // Currently has no effect on the filter
        public Builder setDeviceProductType(DeviceProductType deviceProductType) {
            return this;
        }

        // Currently has no effect on the filter
        public Builder setOnlineStatus(OnlineStatus onlineStatus) {
            return this;
        }

        // Currently has no effect on the filter
        public Builder setLinkType(OnlineType linkType) {
            return this;
        }

        /**
         * And another filter.
         *
         * @param deviceFilter device filter to append
         * @return the builder
         */
        public Builder And(DeviceFilter deviceFilter) {
            // Appends the current values, then a single byte 1, then the other filter's values.
            // Example: two fresh filters give 3 + 1 + 3 = 7 bytes. Inside the builder, values is
            // never null, so that byte is written on every call.
            byte[] joint = deviceFilter.getValues();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            if (this.deviceFilter.values != null) {
                byteArrayOutputStream.write(this.deviceFilter.values, 0, this.deviceFilter.values.length);
                byteArrayOutputStream.write(new byte[]{1}, 0, 1);
            }
            byteArrayOutputStream.write(joint, 0, joint.length);
            this.deviceFilter.values = byteArrayOutputStream.toByteArray();
            return this;
        }

        /**
         * Or another filter.
         *
         * @param deviceFilter device filter to append
         * @return the builder
         */
        public Builder Or(DeviceFilter deviceFilter) {
            // Writes exactly the same bytes as And, so the resulting array does not record which
            // of the two was used.
            byte[] joint = deviceFilter.getValues();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (this.deviceFilter.values != null) {
                byteArrayOutputStream.write(this.deviceFilter.values, 0, this.deviceFilter.values.length);
                byteArrayOutputStream.write(new byte[]{1}, 0, 1);
            }
            byteArrayOutputStream.write(joint, 0, joint.length);
            this.deviceFilter.values = byteArrayOutputStream.toByteArray();
            return this;
        }

        /**
         * Build the deviceFilter built by builder
         *
         * @return deviceFilter
         */
        public DeviceFilter build() {
            // Returns the builder's own instance, not a copy. Calling And, Or or singleDev
            // afterwards changes the filter already built.
            return deviceFilter;
        }
    }
}
