package com.hihonor.magicvoice.ui.recycler;

import android.view.View;

import com.hihonor.magicvoice.ui.widget.HnRecyclerview;

/**
 * The view holder of HnRecyclerView lists; it is the widget's HnViewHolder.
 */
public class HnRecyclerViewHolder extends HnRecyclerview.HnViewHolder {
    public HnRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called by HnRecyclerView when this holder's view is attached to the list.
     */
    public void onHolderAttachedToWindow() {
    }

    /**
     * Called by HnRecyclerView when this holder's view leaves the list, and by adapters that
     * release a holder they used only to measure.
     */
    public void onHolderDetachedFromWindow() {
    }
}
