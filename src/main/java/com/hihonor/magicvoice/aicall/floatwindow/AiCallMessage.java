package com.hihonor.magicvoice.aicall.floatwindow;

/**
 * One line of the in-call subtitle list: the text, who said it (1 local reply, 2 remote speech)
 * and, for a local reply, whether it has been spoken into the call.
 */
public class AiCallMessage {
    private String mMessage;

    private final int mMsgType;

    private boolean mIsSendDone;

    public AiCallMessage(String message, int msgType) {
        this(message, msgType, true);
    }

    public AiCallMessage(String message, int msgType, boolean isSendDone) {
        mMessage = message;
        mMsgType = msgType;
        mIsSendDone = isSendDone;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public int getMsgType() {
        return mMsgType;
    }

    /**
     * @return true for a reply typed on this phone
     */
    public boolean isLocalMsg() {
        return mMsgType == 1;
    }

    public boolean isSendDone() {
        return mIsSendDone;
    }

    public void setIsSendDone(boolean isSendDone) {
        mIsSendDone = isSendDone;
    }
}
