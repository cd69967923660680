/*
 * Abstract base for business entries in the message list, holding text and TTS responses, a
 * target, flags for stable, finish and new session, and a listener. setJson fills the new-session
 * and finish flags from a JSON object; subclasses such as RobotMessageViewEntry call it first and
 * then read their own fields.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter.hwbusiness;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ViewEntry;

import org.json.JSONObject;

/**
 * Hw business view entry
 *
 */
public abstract class HwBusinessViewEntry extends ViewEntry {
    private static final String TAG = "HwBusinessViewEntry";
    /**
     * Protected so subclasses can call the listener directly; it stays null until setViewListener
     * is called.
     */
    protected HwBusinessViewEntryListener mViewListener;
    private String mTextResponse;
    private String mTtsResponse;
    private String mTarget;
    private boolean isStable;
    private boolean isFinish;
    private boolean isNewSession;

    /**
     * Hw business view entry
     *
     * @param viewType view viewType
     */
    public HwBusinessViewEntry(int viewType) {
        super(viewType);
    }

    public boolean isNewSession() {
        return isNewSession;
    }

    public void setNewSession(boolean newSession) {
        isNewSession = newSession;
    }

    public void setViewListener(HwBusinessViewEntryListener hwListener) {
        mViewListener = hwListener;
    }

    public HwBusinessViewEntryListener getViewListener() {
        return mViewListener;
    }

    public void setTextResponse(String textResponse) {
        mTextResponse = textResponse;
    }

    public void setTtsResponse(String ttsResponse) {
        mTtsResponse = ttsResponse;
    }

    public String getTtsResponse() {
        return mTtsResponse;
    }

    public String getTextResponse() {
        return mTextResponse;
    }

    public void setIsFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public boolean isStable() {
        return isStable;
    }

    public void setIsStable(boolean isStable) {
        this.isStable = isStable;
    }

    /**
     * Set the message to the element
     *
     * @param jsonObject jsonObject
     */
    public void setJson(JSONObject jsonObject) {
        // A null object is logged and leaves every flag unchanged.
        if (jsonObject == null) {
            MvLog.debug(TAG, "jsonObject is null");
            return;
        }
        // Overwritten on each call; a missing key gives false.
        isNewSession = jsonObject.optBoolean("isNewSession");
        // Only sets finish to true: a later JSON with isFinish false or missing does not clear it,
        // and only setIsFinish(false) does.
        if (jsonObject.optBoolean("isFinish")) {
            this.isFinish = true;
        }
    }

    /**
     * Set up target
     *
     * @param target target
     */
    public void setTarget(String target) {
        this.mTarget = target;
    }

    /**
     * Get target
     *
     */
    public String getTarget() {
        return mTarget;
    }

    @Override
    public String toString() {
        // Reports only the target, unlike the parent form, which shows the view type and the
        // enabled flag.
        return "target = " + mTarget;
    }
}
