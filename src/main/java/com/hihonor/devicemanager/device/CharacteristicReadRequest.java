/*
 * Carries a request to read one characteristic of a node across processes, together with a binder
 * for the future that will receive the bytes that are read. The future is passed to the
 * constructor and stored as a plain IBinder. It is written as a strong binder, so the receiving
 * process gets a live reference it can call back into. Fields are written and read in a fixed
 * order: node id, then characteristic, then binder.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.Characteristic;
import com.hihonor.devicemanager.RemoteCallableFuture;

/**
 * CharacteristicReadRequest
 */
public class CharacteristicReadRequest implements Parcelable {
    private static final String TAG = "CharacteristicReadRequest";

    private String nodeId;
    private Characteristic characteristic;
    private IBinder future;

    /**
     * CharacteristicReadRequest
     *
     * @param nodeId nodeId
     * @param characteristic characteristic
     */
    public CharacteristicReadRequest(String nodeId,
                                     Characteristic characteristic,
                                     RemoteCallableFuture<byte[]> future) {
        this.nodeId = nodeId;
        this.characteristic = characteristic;
        // The assignment compiles only because RemoteCallableFuture<byte[]> is an IBinder. After
        // this point the request holds it only as an IBinder.
        this.future = future;
    }

    protected CharacteristicReadRequest(Parcel in) {
        nodeId = in.readString();
        characteristic = in.readParcelable(Characteristic.class.getClassLoader());
        // The read order must match writeToParcel: string, then parcelable, then binder. Reading
        // them in a different order would misread every field after the first.
        future = in.readStrongBinder();
    }

    /**
     * get nodeId
     *
     * @return nodeId
     */
    public String getNodeId() {
        return nodeId;
    }

    /**
     * Get characteristic
     *
     * @return characteristic
     */
    public Characteristic getCharacteristic() {
        return characteristic;
    }

    /**
     * Get future
     *
     * @return future
     */
    public IBinder getFuture() {
        return future;
    }

    public static final Creator<CharacteristicReadRequest> CREATOR =
            new Creator<CharacteristicReadRequest>() {
                @Override
                public CharacteristicReadRequest createFromParcel(Parcel in) {
                    return new CharacteristicReadRequest(in);
                }

                @Override
                public CharacteristicReadRequest[] newArray(int size) {
                    return new CharacteristicReadRequest[size];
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
        // writeStrongBinder passes a reference to the same object, not a copy, so results set
        // through it reach the caller's future.
        dest.writeStrongBinder(future);
    }


    /**
     * readFromParcel
     *
     * @param source source
     */
    public void readFromParcel(Parcel source) {
        // Overwrites every field of an existing instance, using the same order as the Parcel
        // constructor.
        nodeId = source.readString();
        characteristic = source.readParcelable(Characteristic.class.getClassLoader());
        future = source.readStrongBinder();
    }
}
