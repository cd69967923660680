/*
 * Holds the footer row, which shows only its inflated layout, so binding an entry leaves the view
 * unchanged.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template;

import android.content.Context;
import android.view.View;

import com.hihonor.magicvoice.voiceui.interaction.api.template.BaseViewHolder;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

public class FooterViewHolder extends BaseViewHolder {

    private static final String TAG = "FooterViewHolder";

    public FooterViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
    }
}
