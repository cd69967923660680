/*
 * Carries an idiom card's parsed content alongside the base ViewEntry state. It writes that
 * content to a Parcel after the base fields and restores it in the same order.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.idiom;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

/**
 * The type Idiom card view entry.
 */
public class IdiomViewEntry extends ViewEntry {
    /** Parcel creator of idiom entries. */
    public static final Parcelable.Creator<IdiomViewEntry> CREATOR = new Parcelable.Creator<IdiomViewEntry>() {
        public IdiomViewEntry createFromParcel(Parcel parcel) {
            return new IdiomViewEntry(parcel);
        }

        public IdiomViewEntry[] newArray(int size) {
            return new IdiomViewEntry[size];
        }
    };

    /**
     * Null until setIdiomInfo is called; the idiom view holder stops binding while it is null.
     */
    private IdiomCardTemplateContent idiomInfo;

    /**
     * Idiomview entry.
     *
     * @param templateId the template id
     * @param templateName the template name
     */
    public IdiomViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    protected IdiomViewEntry(Parcel parcel) {
        super(parcel);
        // The read order must mirror writeToParcel, base fields first and then this object. The
        // content class's loader is passed so the parcelable can be recreated.
        idiomInfo = parcel.readParcelable(IdiomCardTemplateContent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields so the parcel constructor can read it back last; a null
        // value is written as null.
        dest.writeParcelable(idiomInfo, flags);
    }

    public IdiomCardTemplateContent getIdiomInfo() {
        return idiomInfo;
    }

    public void setIdiomInfo(IdiomCardTemplateContent idiomInfo) {
        this.idiomInfo = idiomInfo;
    }
}
