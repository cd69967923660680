/*
 * Mutable pair of an integer message type and an arbitrary reason object. Its toString prints
 * both, e.g. VaMessageBundle{msgType=3, msgReason=null}.
 */
package com.hihonor.magicvoice.phonebase.messagebus;

/**
 * 存储消息内容
 *
 */
public class VaMessageBundle {
    private int msgType;

    private Object msgReason;

    public VaMessageBundle(int msgType, Object msgReason) {
        this.msgType = msgType;
        this.msgReason = msgReason;
    }

    public Object getMsgReason() {
        return msgReason;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgReason(Object msgReason) {
        this.msgReason = msgReason;
    }

    @Override
    public String toString() {
        // msgReason is printed through string concatenation, so a null reason appears as null.
        return "VaMessageBundle{"
                + "msgType=" + msgType
                + ", msgReason=" + msgReason
                + '}';
    }
}
