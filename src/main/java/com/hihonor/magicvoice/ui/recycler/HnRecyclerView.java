package com.hihonor.magicvoice.ui.recycler;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.magicvoice.ui.widget.HnRecyclerview;

/**
 * The Honor-styled list under the name the card screens use; it is the widget HnRecyclerview.
 */
public class HnRecyclerView extends HnRecyclerview {
    public HnRecyclerView(Context context) {
        super(context);
    }

    public HnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
