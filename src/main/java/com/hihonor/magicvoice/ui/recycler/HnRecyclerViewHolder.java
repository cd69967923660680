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
}
