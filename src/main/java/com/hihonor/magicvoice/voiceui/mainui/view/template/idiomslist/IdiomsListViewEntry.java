/*
 * Wraps the idioms list content in a ViewEntry so it can travel by Parcel: the superclass's fields
 * come first and the content follows as one nested Parcelable.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.idiomslist;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class IdiomsListViewEntry extends ViewEntry {
    public static final Parcelable.Creator<IdiomsListViewEntry> CREATOR = new Parcelable.Creator<IdiomsListViewEntry>() {
        @Override
        public IdiomsListViewEntry createFromParcel(Parcel in) {
            return new IdiomsListViewEntry(in);
        }

        @Override
        public IdiomsListViewEntry[] newArray(int size) {
            return new IdiomsListViewEntry[size];
        }
    };
    private IdiomsListTemplateContent idiomsListInfo;

    public IdiomsListViewEntry(int cardType, String cardName) {
        super(cardType, cardName);
    }

    protected IdiomsListViewEntry(Parcel in) {
        // Reads the superclass's part first and then the content, matching writeToParcel;
        // reversing either side misreads both.
        super(in);
        idiomsListInfo = in.readParcelable(IdiomsListTemplateContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name before the content, which is why the reader
        // passes a class loader; a null content reads back as null.
        dest.writeParcelable(idiomsListInfo, flags);
    }

    public IdiomsListTemplateContent getIdiomsListInfo() {
        return idiomsListInfo;
    }

    public void setIdiomsListInfo(IdiomsListTemplateContent idiomsListInfo) {
        this.idiomsListInfo = idiomsListInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
