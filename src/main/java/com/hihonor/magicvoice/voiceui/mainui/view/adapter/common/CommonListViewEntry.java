/*
 * Abstract list entry that passes its view type up to ViewEntry and keeps one OnActionListener,
 * which a view can fetch through the getter to report an item click by its integer request id.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter.common;

import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ViewEntry;

/**
 * Common list view entry
 *
 */
public abstract class CommonListViewEntry extends ViewEntry {
    private OnActionListener mOnActionListener;

    /**
     * Constructor with view type
     *
     * @param viewType view type
     */
    public CommonListViewEntry(int viewType) {
        super(viewType);
    }

    public interface OnActionListener {
        void onItemClick(int requestId);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mOnActionListener = listener;
    }

    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }
}
