/*
 * Carries the parsed CnCharacterTemplateContent on a ViewEntry, so the view holder can reach it.
 * The content also goes along when the entry is written to a Parcel.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.cncharacter;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class CnCharacterViewEntry extends ViewEntry {
    public static final Parcelable.Creator<CnCharacterViewEntry> CREATOR = new Creator<CnCharacterViewEntry>() {
        @Override
        public CnCharacterViewEntry createFromParcel(Parcel source) {
            return new CnCharacterViewEntry(source);
        }

        @Override
        public CnCharacterViewEntry[] newArray(int size) {
            return new CnCharacterViewEntry[size];
        }
    };

    private CnCharacterTemplateContent cnCharacterInfo;

    public CnCharacterViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    /**
     * The base class reads its fields first, then the content. This matches writeToParcel, which
     * writes super's fields before the content.
     */
    public CnCharacterViewEntry(Parcel in) {
        super(in);
        // The content's class loader is passed so readParcelable can find the CREATOR for
        // CnCharacterTemplateContent.
        this.cnCharacterInfo = in.readParcelable(CnCharacterTemplateContent.class.getClassLoader());
    }

    public CnCharacterTemplateContent getCnCharacterInfo() {
        return cnCharacterInfo;
    }

    public void setCnCharacterInfo(CnCharacterTemplateContent cnCharacterInfo) {
        this.cnCharacterInfo = cnCharacterInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay after super.writeToParcel to match the read order in the Parcel
        // constructor.
        dest.writeParcelable(cnCharacterInfo, flags);
    }

}
