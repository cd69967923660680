/*
 * ViewEntry subclass that carries the parsed RenderBaike payload next to the base entry data. It
 * parcels the base fields first and the RenderBaike after them, reading in the same order.
 * copyMainParamsFromNew also takes over a newer entry's payload.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.render;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class RenderBaikeViewEntry extends ViewEntry {
    private RenderBaike renderBaike;

    public RenderBaikeViewEntry(int viewType, String viewId) {
        super(viewType, viewId);
    }

    protected RenderBaikeViewEntry(Parcel in) {
        super(in);
        // Must follow super(in) because writeToParcel writes the base fields before the payload.
        renderBaike = in.readParcelable(RenderBaike.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(renderBaike, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RenderBaikeViewEntry> CREATOR = new Parcelable.Creator<RenderBaikeViewEntry>() {
        @Override
        public RenderBaikeViewEntry createFromParcel(Parcel source) {
            return new RenderBaikeViewEntry(source);
        }

        @Override
        public RenderBaikeViewEntry[] newArray(int size) {
            return new RenderBaikeViewEntry[size];
        }
    };
    public RenderBaike getRenderBaike() {
        return renderBaike;
    }

    public void setRenderBaike(RenderBaike renderBaike) {
        this.renderBaike = renderBaike;
    }

    @Override
    public void copyMainParamsFromNew(ViewEntry newEntry) {
        super.copyMainParamsFromNew(newEntry);
        // A newEntry of another type updates only the base fields and keeps the current
        // renderBaike. A Baike entry replaces it by reference, even when its renderBaike is null.
        if (newEntry instanceof RenderBaikeViewEntry) {
            RenderBaikeViewEntry newBaikeEntry = (RenderBaikeViewEntry) newEntry;
            this.renderBaike = newBaikeEntry.renderBaike;
        }
    }



}
