package com.hihonor.magicvoice.ui.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.magicvoice.ui.widget.HnRecyclerview;

/**
 * The Honor-styled list under the name the card screens use; it is the widget HnRecyclerview.
 */
public class HnRecyclerView extends HnRecyclerview {
    public HnRecyclerView(Context context) {
        super(context);
        dispatchHolderAttachState();
    }

    public HnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dispatchHolderAttachState();
    }

    public HnRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dispatchHolderAttachState();
    }

    /**
     * Tells each HnRecyclerViewHolder when its view is attached to or detached from the list.
     */
    private void dispatchHolderAttachState() {
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewHolder holder = getChildViewHolder(view);
                if (holder instanceof HnRecyclerViewHolder) {
                    ((HnRecyclerViewHolder) holder).onHolderAttachedToWindow();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewHolder holder = getChildViewHolder(view);
                if (holder instanceof HnRecyclerViewHolder) {
                    ((HnRecyclerViewHolder) holder).onHolderDetachedFromWindow();
                }
            }
        });
    }
}
