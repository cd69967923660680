/*
 * Message-list entry for an SMS card, holding a recipient contact, a message body and a listener
 * for send, edit, new-edit and cancel actions. Its view type follows the enabled flag: enabling
 * sets the robot message type and disabling sets type 3, so the adapter can pick a different
 * layout for each state.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry;

import android.view.View;

import com.hihonor.aipluginengine.voiceservice.common.VoiceContact;

/**
 * View entry of a message card
 *
 */
public class SmsViewEntry extends ViewEntry {
    /**
     * Created once and never reassigned; setRecipient copies values into it, so getRecipient
     * always returns this same instance.
     */
    private VoiceContact mRecipient = new VoiceContact();

    private String mSmsBody;

    private OnActionListener mOnActionListener;

    /**
     * SmsViewEntry constructor
     */
    public SmsViewEntry(int viewType) {
        super(viewType);
    }

    /**
     * SmsViewEntry constructor
     */
    public SmsViewEntry() {
        super(RobotMessageViewEntry.VIEW_TYPE);
    }

    public VoiceContact getRecipient() {
        return mRecipient;
    }

    public void setRecipient(VoiceContact recipient) {
        // A null recipient is ignored, and the current contact keeps its values.
        if (recipient == null) {
            return;
        }
        // Copies index, name, number and number type field by field instead of keeping the
        // caller's object.
        mRecipient.setIndex(recipient.getIndex());
        mRecipient.setName(recipient.getName());
        mRecipient.setNumber(recipient.getNumber());
        mRecipient.setNumType(recipient.getNumType());
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    public void setIsEnabled(boolean isEnabled) {
        if (isEnabled) {
            this.setViewType(RobotMessageViewEntry.VIEW_TYPE);
        } else {
            this.setViewType(3);
        }
        super.setIsEnabled(isEnabled);
    }

    public String getSmsBody() {
        return mSmsBody;
    }

    public void setSmsBody(String smsBody) {
        this.mSmsBody = smsBody;
    }

    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    @Override
    public String toString() {
        // Masks the recipient and body with fixed placeholders, so the string shows only the view
        // type, the id and the parent's string.
        return "SmsViewEntry [mRecipient(name= xxxx,number= xxxxxxx), "
                + "mSmsBody=xxxxxxxx, getViewType()=" + getViewType() + ", getId()=" + getId()
                + ", toString()=" + super.toString() + "]";
    }

    public interface OnActionListener {
        /**
         * Click on send callback
         *
         * @param body body
         */
        void onSend(String body);

        /**
         * Click on edit callback
         *
         *
         * @param dialogView dialogView
         * @param contactIndex contactIndex
         */
        void onEdit(View dialogView, int contactIndex);

        /**
         * Click on new edit callback
         *
         * @param smsEntry smsEntry
         * @param body body
         */
        void onNewEdit(SmsViewEntry smsEntry, String body);

        void onCancel(String body);
    }
}
