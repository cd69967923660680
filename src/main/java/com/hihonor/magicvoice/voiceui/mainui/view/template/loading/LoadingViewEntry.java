/*
 * Wraps LoadingTemplateContent in a ViewEntry. The superclass's fields are parcelled first and the
 * content follows as a nested Parcelable, and an update from a newer entry replaces the content.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.loading;

import android.os.Parcel;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class LoadingViewEntry extends ViewEntry {

    private LoadingTemplateContent loadingInfo;

    /**
     * Loading viewentry
     */
    public LoadingViewEntry(int cardType, String cardName) {
        super(cardType, cardName);
    }

    protected LoadingViewEntry(Parcel in) {
        super(in);
        loadingInfo = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(loadingInfo, flags);
    }

    public LoadingTemplateContent getLoadingInfo() {
        return loadingInfo;
    }

    public void setLoadingInfo(LoadingTemplateContent loadingInfo) {
        this.loadingInfo = loadingInfo;
    }

    @Override
    public void copyMainParamsFromNew(ViewEntry newEntry) {
        // Takes the newer entry's content as it is, even when that is null; an entry of another
        // type only gets the superclass copy.
        super.copyMainParamsFromNew(newEntry);
        if (newEntry instanceof LoadingViewEntry) {
            LoadingTemplateContent loadingViewEntryInfo = ((LoadingViewEntry) newEntry).getLoadingInfo();
            this.loadingInfo = loadingViewEntryInfo;
        }
    }
}
