package com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry;

import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;

import java.util.List;

/**
 * ChipsEntry view entry.
 *
 */
public class ChipsEntry extends ViewEntry {
    /**
     * Passed to ViewEntry as the view type; keep it distinct from the other entries' types, which
     * here are 0, 1, 2 and 3.
     */
    public static final int VIEW_TYPE = 400;

    private List<UniModel> mChipsDataList;
    private OnActionListener mOnActionListener;

    /**
     * Constructor of ChipsEntry.
     */
    public ChipsEntry() {
        super(VIEW_TYPE);
    }

    /**
     * get ChipsDataList.
     *
     * @return ChipsDataList
     */
    public List<UniModel> getChipsDataList() {
        return mChipsDataList;
    }

    /**
     * set ChipsDataList.
     *
     * @param chipsDataList chipsDataList
     */
    public void setChipsDataList(List<UniModel> chipsDataList) {
        // Stores the caller's list reference as is, so the getter returns null until this is
        // called.
        this.mChipsDataList = chipsDataList;
    }

    /**
     * get OnActionListener.
     *
     *
     * @return OnActionListener
     */
    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }

    /**
     * set OnActionListener.
     *
     *
     * @param onActionListener onActionListener
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    /**
     * Receives both the clicked text and the model it came from.
     */
    public interface OnActionListener {

        /**
         * Item click callback
         *
         * @param content item content
         * @param item clicked item
         */
        void onItemClick(String content, UniModel item);
    }
}
