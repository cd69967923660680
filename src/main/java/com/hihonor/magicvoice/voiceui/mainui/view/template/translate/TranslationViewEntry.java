/*
 * Wraps a TranslationTemplateContent in the common ViewEntry, so a translation card can be
 * parceled together with its template id and name. The base class fields are written first and
 * read first, and the nested content follows them, so the Parcel constructor and writeToParcel
 * have to keep that order.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.translate;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class TranslationViewEntry extends ViewEntry {
    private TranslationTemplateContent translationInfo;

    public static final Parcelable.Creator<TranslationViewEntry> CREATOR =
            new Parcelable.Creator<TranslationViewEntry>() {
                @Override
                public TranslationViewEntry createFromParcel(Parcel in) {
                    return new TranslationViewEntry(in);
                }

                @Override
                public TranslationViewEntry[] newArray(int size) {
                    return new TranslationViewEntry[size];
                }
            };

    public TranslationViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    protected TranslationViewEntry(Parcel in) {
        // super(in) must run first so that the parcel position is past the base fields before the
        // nested content is read.
        super(in);
        translationInfo = in.readParcelable(TranslationTemplateContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(translationInfo, flags);
    }

    /**
     * 获取字段
     *
     * @return translationInfo 字段
     */
    public TranslationTemplateContent getTranslationInfo() {
        // Returns null until setTranslationInfo is called, and after a round trip of an entry that
        // had none.
        return translationInfo;
    }

    /**
     * 设置字段
     *
     * @param translationInfo value to set
     */
    public void setTranslationInfo(TranslationTemplateContent translationInfo) {
        this.translationInfo = translationInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
