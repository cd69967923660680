/*
 * Describes one client process by a random id, process id, package name and business name, and
 * carries it across processes as a Parcelable. Identity rests on the client id alone: equals and
 * hashCode compare only that id, so two instances built separately with the same pid and names are
 * different keys. The fields travel in one fixed order (id, pid, package, business) in
 * writeToParcel, the Parcel constructor and readFromParcel, and all three must stay in step.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.util.UUID;

/**
 * ClientInfo of binder stub client
 */
public class ClientInfo implements Parcelable {
    /**
     * Client id, it must be unique
     */
    private String clientId;

    /**
     * Client process id
     */
    private int processId;

    /**
     * Client proces package name
     */
    private String packageName;

    private String businessName;

    private static final String TAG = "ClientInfo";

    public ClientInfo(int pid, String packageName, String businessName) {
        // A fresh UUID on each construction is what makes every new instance a distinct key; an
        // instance rebuilt from a Parcel keeps the sender's id instead.
        clientId = UUID.randomUUID().toString();
        processId = pid;
        this.packageName = packageName;
        this.businessName = businessName;
        VisionLog.info(TAG, "clientInfo is " + toString());
    }

    protected ClientInfo(Parcel in) {
        clientId = in.readString();
        processId = in.readInt();
        packageName = in.readString();
        businessName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeInt(processId);
        dest.writeString(packageName);
        dest.writeString(businessName);
    }

    /**
     * read from parcel
     *
     * @param source source
     */
    public void readFromParcel(Parcel source) {
        // Overwrites every field of an existing instance in place, reading in the same order
        // writeToParcel wrote them, just like the Parcel constructor.
        clientId = source.readString();
        processId = source.readInt();
        packageName = source.readString();
        businessName = source.readString();
    }

    public String getClientId() {
        return clientId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public int getProcessId() {
        return processId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel in) {
            return new ClientInfo(in);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ClientInfo{"
                + "clientId='"
                + clientId
                + '\''
                + ", processId="
                + processId
                + ", packageName='"
                + packageName
                + '\''
                + ", businessName='"
                + businessName
                + '\''
                + '}';
    }

    /**
     * client id is the key of client info
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientInfo)) {
            return false;
        }
        ClientInfo that = (ClientInfo) o;
        // Relies on this instance having a non-null id; that holds for the public constructor, but
        // a null string read from a Parcel would make this line throw.
        return this.getClientId().equals(that.getClientId());
    }

    @Override
    public int hashCode() {
        return this.getClientId().hashCode();
    }
}
