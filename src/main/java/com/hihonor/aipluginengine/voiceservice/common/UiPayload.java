package com.hihonor.aipluginengine.voiceservice.common;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 发给界面的消息数据：内容文本、附带参数Intent和目标处理者
 *
 * @param <T> 数据类型
 */
public class UiPayload<T> extends Payload implements Parcelable {
    /**
     * UiPayload的Parcelable创建器
     */
    public static final Creator<UiPayload> CREATOR = new Creator<UiPayload>() {
        @Override
        public UiPayload createFromParcel(Parcel parcel) {
            return new UiPayload(parcel);
        }

        @Override
        public UiPayload[] newArray(int size) {
            return new UiPayload[size];
        }
    };

    private String content;

    private transient Intent intent;

    private String target;

    public UiPayload() {
    }

    /**
     * Payload fields first, then content, intent and target, in the order writeToParcel writes them.
     */
    protected UiPayload(Parcel parcel) {
        super(parcel);
        content = parcel.readString();
        intent = parcel.readParcelable(Intent.class.getClassLoader());
        target = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeParcelable(intent, flags);
        dest.writeString(target);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
