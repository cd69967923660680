package com.hihonor.aipluginengine.voiceservice.common.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 指令/事件头部：名称与命名空间
 */
public class Header implements Parcelable {
    /**
     * Header的Parcelable创建器
     */
    public static final Creator<Header> CREATOR = new Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel in) {
            return new Header(in);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };

    @SerializedName("name")
    private String name;

    @SerializedName("namespace")
    private String namespace;

    public Header() {
    }

    /**
     * 构造函数
     *
     * @param name 名称
     * @param namespace 命名空间
     */
    public Header(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    protected Header(Parcel in) {
        name = in.readString();
        namespace = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(namespace);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
