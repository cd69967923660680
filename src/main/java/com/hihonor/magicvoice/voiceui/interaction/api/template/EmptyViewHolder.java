package com.hihonor.magicvoice.voiceui.interaction.api.template;

import android.content.Context;
import android.view.View;

/**
 * bindEntry does nothing, so the item view keeps its inflated state.
 */
public class EmptyViewHolder extends BaseViewHolder {
    /**
     * Creates an empty view holder.
     *
     * @param itemView the view of item view
     * @param context  the context
     */
    public EmptyViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
    }
}
