/*
 * Carries the loading card's settings: the text to type out and three flags. Instances are built
 * from JSON by the template creator and can travel by Parcel.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.loading;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadingTemplateContent implements Parcelable {
    public static final Creator<LoadingTemplateContent> CREATOR = new Creator<LoadingTemplateContent>() {
        @Override
        public LoadingTemplateContent createFromParcel(Parcel in) {
            return new LoadingTemplateContent(in);
        }

        @Override
        public LoadingTemplateContent[] newArray(int size) {
            return new LoadingTemplateContent[size];
        }
    };
    /**
     * 返回内容字符串
     */
    private String text;

    /**
     * 是否显示loading动画
     */
    private boolean isShowImage;

    private boolean isDelete;

    /**
     * When true, the view holder asks the conversation view to refresh its footer after binding.
     */
    private boolean isScrollBottom;

    /**
     * Loading template content
     */
    protected LoadingTemplateContent(Parcel in) {
        text = in.readString();
        // Each boolean is one byte, and any nonzero byte reads as true; the three flags must
        // follow the text in the same order as in writeToParcel.
        isShowImage = in.readByte() != 0;
        isDelete = in.readByte() != 0;
        isScrollBottom = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeByte((byte) (isShowImage ? 1 : 0));
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeByte((byte) (isScrollBottom ? 1 : 0));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowImage() {
        return isShowImage;
    }

    public void setShowImage(boolean isShowImage) {
        this.isShowImage = isShowImage;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isScrollBottom() {
        return isScrollBottom;
    }

    public void setScrollBottom(boolean scrollBottom) {
        isScrollBottom = scrollBottom;
    }
}
