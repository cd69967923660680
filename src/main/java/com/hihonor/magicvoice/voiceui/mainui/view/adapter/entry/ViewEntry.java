package com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry;

/**
 * A collection of view information in the message list
 *
 */
public abstract class ViewEntry {
    /**
     * The type can change after construction through setViewType, as SmsViewEntry does when its
     * enabled state changes.
     */
    private int mViewTypeForAdapter;
    private long mId = -1;
    private boolean isEnabled;
    /**
     * Speech output defaults to on, while isEnabled defaults to false and mViewHeight to 0 until
     * set.
     */
    private boolean isNeedTts = true;
    private int mViewHeight;

    /**
     * Animation status information
     */
    private AnimateStatusInfo mAnimateStatusInfo = new AnimateStatusInfo();

    /**
     * The ID of the dialog
     */
    private String dialogId;

    /**
     * turnId in each conversation
     */
    private String turnId;

    /**
     * sessionId in the protocol
     */
    private String sessionId;

    /**
     * subdomainId in the protocol
     */
    private String subdomainId;

    /**
     * ViewEntry constructor
     *
     * @param viewType view type
     */
    public ViewEntry(int viewType) {
        this.mViewTypeForAdapter = viewType;
    }

    public int getViewType() {
        return mViewTypeForAdapter;
    }

    /**
     * Setting the view type
     *
     * @param viewType view type
     */
    public void setViewType(int viewType) {
        this.mViewTypeForAdapter = viewType;
    }

    public long getId() {
        return mId;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Set whether Entry is available
     *
     * @param isEnabled Whether it is enabled
     */
    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Whether speechSynthesis broadcast is required
     *
     */
    public boolean isNeedTts() {
        return isNeedTts;
    }

    /**
     * Set whether speech Synthesis broadcast is required, and the default is true
     *
     * @param isNeedTts Whether speech Synthesis broadcast is required
     */
    public void setIsNeedTts(boolean isNeedTts) {
        this.isNeedTts = isNeedTts;
    }

    /**
     * destroy: release some resources owned by this object.
     */
    public void destroy() {
    }

    /**
     * pause: can be used to pause some objects of ViewEntry
     */
    public void pause() {
    }

    /**
     * resume
     */
    public void resume() {
    }

    /**
     * stop
     */
    public void stop() {
    }

    @Override
    public String toString() {
        // The hash code is appended to tell apart entries that share the same enabled flag and
        // type.
        return "Entry[enable=" + isEnabled + ",type=" + mViewTypeForAdapter + "]"
                + hashCode();
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.mViewHeight = viewHeight;
    }

    public AnimateStatusInfo getAnimateStatusInfo() {
        return mAnimateStatusInfo;
    }

    /**
     * Replaces the status object; a caller still holding the old instance from
     * getAnimateStatusInfo will not see later changes.
     */
    public void setAnimateStatusInfo(AnimateStatusInfo animateStatus) {
        this.mAnimateStatusInfo = animateStatus;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getTurnId() {
        return turnId;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSubdomainId() {
        return subdomainId;
    }

    public void setSubdomainId(String subdomainId) {
        this.subdomainId = subdomainId;
    }
}
