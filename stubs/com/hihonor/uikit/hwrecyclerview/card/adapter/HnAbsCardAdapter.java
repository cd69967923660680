// Stand-in for com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter of the Honor UI kit (a vendor library
// no registry serves): a RecyclerView adapter that draws the rows of one group (same group id) as one card, the first
// row with the card's top corners, the last with its bottom corners, a lone row as a whole card.
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.magicvoice.ui.R;

public abstract class HnAbsCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** A row outside every card. */
    public static final int NO_GROUP = -1;

    /** The group (card) of the row at the position, or NO_GROUP. */
    protected abstract int getGroupId(int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int group = getGroupId(position);
        if (group == NO_GROUP) {
            return;
        }
        boolean first = position == 0 || getGroupId(position - 1) != group;
        boolean last = position == getItemCount() - 1 || getGroupId(position + 1) != group;
        int background;
        if (first && last) {
            background = R.drawable.hn_card_single;
        } else if (first) {
            background = R.drawable.hn_card_top;
        } else if (last) {
            background = R.drawable.hn_card_bottom;
        } else {
            background = R.drawable.hn_card_middle;
        }
        holder.itemView.setBackgroundResource(background);
    }
}
