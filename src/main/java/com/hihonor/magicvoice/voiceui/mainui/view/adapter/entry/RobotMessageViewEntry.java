/*
 * Message-list entry for a robot reply, built on HwBusinessViewEntry with view type 2. Its text
 * comes from setText or from the "text" field read in setJson, and the inherited text response is
 * the fallback. It also carries a listener for clicks and list height, and a hook for a custom
 * state notification.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry;

import android.text.TextUtils;

import com.hihonor.magicvoice.voiceui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;

import org.json.JSONObject;

/**
 * A collection of view information in the message list.
 *
 */
public class RobotMessageViewEntry extends HwBusinessViewEntry {
    public static final int VIEW_TYPE = 2;
    private String mText;
    private OnActionListener mOnActionListener;

    private InotifyCustomState mNotifyCustomState;

    /**
     * Constructor
     */
    public RobotMessageViewEntry() {
        super(VIEW_TYPE);
    }

    /**
     * Returns the local text when it is neither null nor empty; otherwise it falls back to the
     * inherited text response, which may itself be null.
     */
    public String getText() {
        if (!TextUtils.isEmpty(mText)) {
            return mText;
        }
        return getTextResponse();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }

    public InotifyCustomState getNotifyCustomState() {
        return mNotifyCustomState;
    }

    public void setNotifyCustomState(InotifyCustomState notifyCustomState) {
        this.mNotifyCustomState = notifyCustomState;
    }

    public void setText(String text) {
        this.mText = text;
    }

    @Override
    public void setJson(JSONObject jsonObject) {
        // The parent runs first to set the new-session and finish flags; optString gives an empty
        // string when "text" is missing, so getText then falls back.
        super.setJson(jsonObject);
        if (jsonObject != null) {
            mText = jsonObject.optString("text");
        }
    }

    public interface InotifyCustomState {
        void notifyCustomState();
    }

    public interface OnActionListener {
        /**
         * Click callback
         *
         * @param position clicked position
         */
        void onClick(int position);

        /**
         * set List view height
         */
        void setListViewHeight();
    }
}
