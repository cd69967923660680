/*
 * Parcelable record for one app clip: a version code, a UUID, an intent string, phrases, an icon,
 * label, name, package, and the ServiceInfo of the service that hosts it. writeToParcel and the
 * Parcel constructor write and read the fields in one fixed order, and CREATOR rebuilds instances
 * from that stream, so all three must change together.
 */
package com.hihonor.appclip;

import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.UUID;

public class AppClipInfo implements Parcelable {
    public static final Creator<AppClipInfo> CREATOR = new Creator<AppClipInfo>() {
        public AppClipInfo createFromParcel(Parcel in) {
            return new AppClipInfo(in);
        }

        public AppClipInfo[] newArray(int size) {
            return new AppClipInfo[size];
        }
    };
    static final String TAG = "AppClipInfo";
    public String intent;
    public String label;
    public Icon mIcon;
    public ServiceInfo mServiceInfo;
    public String name;
    public ArrayList<String> phrases = new ArrayList<>();
    public String pkg;
    public UUID uuid;
    public int versionCode;

    public AppClipInfo(int versionCode2, UUID uuid2, String intent2, Icon icon, String label2, String name2, String pkg2, ServiceInfo serviceInfo) {
        this.versionCode = versionCode2;
        this.uuid = uuid2;
        this.intent = intent2;
        this.mIcon = icon;
        this.label = label2;
        this.name = name2;
        this.pkg = pkg2;
        this.mServiceInfo = serviceInfo;
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    protected AppClipInfo(Parcel in) {
        this.versionCode = in.readInt();
        // A null or malformed string makes UUID.fromString throw.
        this.uuid = UUID.fromString(in.readString());
        this.intent = in.readString();
        // readStringList fills the list that the field initializer already created.
        in.readStringList(this.phrases);
        this.mIcon = (Icon) in.readParcelable(null);
        this.label = in.readString();
        this.name = in.readString();
        this.pkg = in.readString();
        this.mServiceInfo = (ServiceInfo) in.readParcelable(ServiceInfo.class.getClassLoader());
    }

    public void addPhrases(ArrayList<String> arrayList) {
        // Appends every given string and keeps earlier phrases and duplicates; a null list throws.
        this.phrases.addAll(arrayList);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.versionCode);
        // Sent as text so the reader can rebuild it with UUID.fromString; a null uuid makes this
        // line throw.
        dest.writeString(this.uuid.toString());
        dest.writeString(this.intent);
        dest.writeStringList(this.phrases);
        dest.writeParcelable(this.mIcon, flags);
        dest.writeString(this.label);
        dest.writeString(this.name);
        dest.writeString(this.pkg);
        dest.writeParcelable(this.mServiceInfo, flags);
    }

    public String toString() {
        return "AppClipInfo{versionCode='" + this.versionCode + "', uuid='" + this.uuid + "', intent='" + this.intent + "', phrases='" + this.phrases + "', mIcon=" + this.mIcon + ", label='" + this.label + "', name='" + this.name + "', pkg='" + this.pkg + "', mServiceInfo=" + this.mServiceInfo + '}';
    }
}
