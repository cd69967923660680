/*
 * Carries a poem card's parsed content along with the base view entry state, so it can be bound to
 * a view holder and passed through a Parcel.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.poem;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

/**
 * 诗词卡数据对象
 */
public class PoemViewEntry extends ViewEntry {
    /**
     * Null until PoemCardTemplateCreator stores parse output; the view holder treats null as
     * nothing to show.
     */
    private PoemTemplateContent poemInfo;

    public PoemViewEntry(int templateId, String templateTypeName) {
        super(templateId, templateTypeName);
    }

    public PoemTemplateContent getPoemInfo() {
        return poemInfo;
    }

    public void setPoemInfo(PoemTemplateContent poemInfo) {
        this.poemInfo = poemInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base state so the Parcel constructor can read the base state first
        // through super(in) and then this value.
        dest.writeParcelable(poemInfo, flags);
    }

    protected PoemViewEntry(Parcel in) {
        super(in);
        poemInfo = (PoemTemplateContent) in.readParcelable(PoemTemplateContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<PoemViewEntry> CREATOR = new Parcelable.Creator<PoemViewEntry>() {
        @Override
        public PoemViewEntry createFromParcel(Parcel in) {
            return new PoemViewEntry(in);
        }

        @Override
        public PoemViewEntry[] newArray(int size) {
            return new PoemViewEntry[size];
        }
    };
}
