/*
 * Thin subclass of HwRecyclerView whose constructors only forward to the superclass, plus a nested
 * holder type.
 */
package com.hihonor.magicvoice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public class HnRecyclerview extends HwRecyclerView {
    public HnRecyclerview(Context context) {
        super(context);
    }

    public HnRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds nothing to RecyclerView.ViewHolder and only passes the item view up, so it serves
     * wherever a concrete holder with no extra fields is enough.
     */
    public static class HnViewHolder extends RecyclerView.ViewHolder {
        public HnViewHolder(View itemView) {
            super(itemView);
        }
    }
}
