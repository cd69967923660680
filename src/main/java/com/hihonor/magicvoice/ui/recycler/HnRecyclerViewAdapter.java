package com.hihonor.magicvoice.ui.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter of HnRecyclerView lists.
 */
public abstract class HnRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
