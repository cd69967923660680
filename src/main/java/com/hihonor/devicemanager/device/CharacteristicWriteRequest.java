/*
 * Carries a request to write bytes to a node's characteristic, along with a result slot that the
 * handling side fills in before the request travels back. The result is marked as set through a
 * ParcelableBoolean that starts false and becomes true only through setResult. In the parcel the
 * bytes are preceded by an explicit size. readData checks that size against the remaining parcel
 * data before allocating, so a bogus size fails fast. The Parcel constructor and readFromParcel
 * decode the same layout.
 */
package com.hihonor.devicemanager.device;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Characteristic;
import com.hihonor.devicemanager.ErrorCode;
import com.hihonor.devicemanager.parcelabledata.ParcelableBoolean;

/**
 * CharacteristicWriteRequest
 */
public class CharacteristicWriteRequest implements Parcelable {
    private static final String TAG = "CharacteristicWriteRequest";

    public String nodeId;
    public Characteristic characteristic;
    public byte[] data;
    private ErrorCode writeResult;
    private ParcelableBoolean isResultSet;

    /**
     * CharacteristicWriteRequest
     *
     * @param nodeId nodeId
     * @param characteristic characteristic
     * @param data data
     */
    public CharacteristicWriteRequest(String nodeId, Characteristic characteristic, byte[] data) {
        this.nodeId = nodeId;
        this.characteristic = characteristic;
        this.data = data;
        // A new request always starts unset, and writeResult stays null until setResult is called.
        isResultSet = new ParcelableBoolean(false);
    }

    protected CharacteristicWriteRequest(Parcel in) {
        nodeId = in.readString();
        characteristic = in.readParcelable(Characteristic.class.getClassLoader());

        data = readData(in);
        writeResult = in.readParcelable(ErrorCode.class.getClassLoader());
        isResultSet = in.readParcelable(ParcelableBoolean.class.getClassLoader());
    }

    /**
     * setResult
     *
     * @param writeResult writeResult
     */
    public void setResult(ErrorCode writeResult) {
        this.writeResult = writeResult;
        // The value and the flag are updated together, so isResultSet() reports true even when the
        // result set was null.
        isResultSet = new ParcelableBoolean(true);
    }

    /**
     * isResultSet
     *
     * @return boolean isResultSet
     */
    public boolean isResultSet() {
        return isResultSet.getVal();
    }

    /**
     * getWriteResult
     *
     * @return ErrorCode writeResult
     */
    public ErrorCode getWriteResult() {
        return writeResult;
    }

    public static final Creator<CharacteristicWriteRequest> CREATOR =
            new Creator<CharacteristicWriteRequest>() {
                @Override
                public CharacteristicWriteRequest createFromParcel(Parcel in) {
                    return new CharacteristicWriteRequest(in);
                }

                @Override
                public CharacteristicWriteRequest[] newArray(int size) {
                    return new CharacteristicWriteRequest[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeParcelable(characteristic, 0);
        // Layout: node id, characteristic, an explicit int size, the byte array, the result, then
        // the flag. Null data is sent as a zero-length array, so it reads back as an empty array,
        // not null.
        int size = data == null ? 0 : data.length;
        dest.writeInt(size);
        // writeByteArray also writes its own length, so for three bytes the parcel holds 3, then 3
        // again, then the bytes. readData consumes both lengths.
        dest.writeByteArray(data == null ? new byte[0] : data);
        dest.writeParcelable(writeResult,0);
        dest.writeParcelable(isResultSet,0);
    }

    /**
     * readFromParcel
     *
     * @param source source
     */
    public void readFromParcel(Parcel source) {
        nodeId = source.readString();
        characteristic = source.readParcelable(Characteristic.class.getClassLoader());

        data = readData(source);
        writeResult = source.readParcelable(ErrorCode.class.getClassLoader());
        isResultSet = source.readParcelable(ParcelableBoolean.class.getClassLoader());
    }

    private static byte[] readData(Parcel source) {
        int size = source.readInt();
        // Rejects negative sizes and sizes larger than the bytes still unread. For example, a size
        // of 1,000,000 in a 200-byte parcel throws here, before a large array is allocated.
        if (size < 0 || size > source.dataAvail()) {
            throw new BadParcelableException("Invalid data size: " + size);
        }
        byte[] bytes = new byte[size];
        // readByteArray checks its own stored length against bytes.length and throws if they
        // differ.
        source.readByteArray(bytes);
        return bytes;
    }
}
