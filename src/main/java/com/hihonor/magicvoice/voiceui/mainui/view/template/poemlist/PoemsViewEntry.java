/*
 * ViewEntry for the poem list card that adds the parsed poem info to the base entry data. The
 * parcel constructor and writeToParcel handle the base fields first and the poem info after, so
 * the entry can be rebuilt from a Parcel.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.poemlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

/**
 * 诗词列表卡片viewEntry
 */
public class PoemsViewEntry extends ViewEntry {
    public static final Parcelable.Creator<PoemsViewEntry> CREATOR = new Parcelable.Creator<PoemsViewEntry>() {
        @Override
        public PoemsViewEntry createFromParcel(Parcel in) {
            return new PoemsViewEntry(in);
        }

        @Override
        public PoemsViewEntry[] newArray(int size) {
            return new PoemsViewEntry[size];
        }
    };
    private PoemsTemplateContent poemsInfo;

    /**
     * 自定义ViewEntry的构造函数
     *
     * @param id           模板id
     * @param templateName 模板名称
     */
    public PoemsViewEntry(int id, String templateName) {
        super(id, templateName);
    }

    /**
     * The base fields must be read before the poem info, mirroring writeToParcel.
     */
    protected PoemsViewEntry(Parcel in) {
        super(in);
        // Uses this class's loader to find PoemsTemplateContent; a null written by writeParcelable
        // reads back as null.
        poemsInfo = in.readParcelable(PoemsTemplateContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(poemsInfo, flags);
    }

    public PoemsTemplateContent getPoemsInfo() {
        return poemsInfo;
    }

    public void setPoemsInfo(PoemsTemplateContent poemsInfo) {
        this.poemsInfo = poemsInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
