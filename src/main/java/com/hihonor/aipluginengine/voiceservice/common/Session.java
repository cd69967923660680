/*
 * Holds the routing and identity data of one voice-service message (message name, sender,
 * receiver, session, interaction and dialog ids, app and device data, login and API-type values)
 * and moves it between processes as a Parcelable. Most setters return this, so a Session can be
 * filled in one chained expression. equals and hashCode depend only on seven fields: messageName,
 * sender, receiver, appId, sessionId, interactionId and dialogId. Changing any other field, such
 * as messageId or taskId, leaves equality untouched. The copy constructor and the Parcel pair each
 * carry their own set of fields, described on them.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;

import java.util.List;

public class Session implements Parcelable {
    private String messageName;

    private String sender;

    private String receiver;

    private String sessionId;

    /**
     * This short is written to the Parcel as an int and cast back on reading. Every short fits in
     * an int, so the value survives, for example -5 stays -5.
     */
    private short interactionId;

    private long dialogId;

    private String appId;

    private String deviceId;

    private String devF;

    private boolean isExperiencePlan;

    /**
     * Neither constructor nor writeToParcel touches this list. After copying or unparcelling,
     * getDurations returns null until setDurations is called again.
     */
    private List<Duration> durations;

    private String messageId;

    private String checkId;

    private String scope;

    private String uid;

    private boolean loginStatus;

    private String reqApiType;

    private String taskId;

    /**
     * Copies the seven identity fields plus scope, checkId, uid, loginStatus, reqApiType and
     * taskId, so the copy is equal to msg under equals. deviceId, devF, isExperiencePlan,
     * messageId and durations keep their defaults (null or false). Passing null throws
     * NullPointerException on the first field access.
     */
    public Session(Session msg) {
        this.messageName = msg.messageName;
        this.sender = msg.sender;
        this.receiver = msg.receiver;
        this.appId = msg.appId;
        this.sessionId = msg.sessionId;
        this.interactionId = msg.interactionId;
        this.dialogId = msg.dialogId;
        this.scope = msg.scope;
        this.checkId = msg.checkId;
        this.uid = msg.uid;
        this.loginStatus = msg.loginStatus;
        this.reqApiType = msg.reqApiType;
        this.taskId = msg.taskId;
    }


    public Session() {
    }

    /**
     * Reads the seventeen parcelled fields in the exact order writeToParcel writes them.
     * isExperiencePlan comes back from a byte, where any non-zero value means true. loginStatus
     * uses readBoolean to match writeBoolean.
     */
    protected Session(Parcel in) {
        messageName = in.readString();
        sender = in.readString();
        receiver = in.readString();
        sessionId = in.readString();
        interactionId = (short) in.readInt();
        dialogId = in.readLong();
        appId = in.readString();
        deviceId = in.readString();
        devF = in.readString();
        isExperiencePlan = in.readByte() != 0;
        messageId = in.readString();
        checkId = in.readString();
        scope = in.readString();
        uid = in.readString();
        loginStatus = in.readBoolean();
        reqApiType = in.readString();
        taskId = in.readString();
    }

    /**
     * Writes seventeen fields; durations is not written. isExperiencePlan is stored as byte 1 or
     * 0. Any change in order or in the set of fields must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageName);
        dest.writeString(sender);
        dest.writeString(receiver);
        dest.writeString(sessionId);
        dest.writeInt(interactionId);
        dest.writeLong(dialogId);
        dest.writeString(appId);
        dest.writeString(deviceId);
        dest.writeString(devF);
        dest.writeByte((byte) (isExperiencePlan ? 1 : 0));
        dest.writeString(messageId);
        dest.writeString(checkId);
        dest.writeString(scope);
        dest.writeString(uid);
        dest.writeBoolean(loginStatus);
        dest.writeString(reqApiType);
        dest.writeString(taskId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get name of message
     *
     * @return name
     */
    public String getMessageName() {
        return messageName;
    }

    /**
     * set name of message
     *
     * @param messageName name
     * @return Session
     */
    public Session setMessageName(String messageName) {
        this.messageName = messageName;
        return this;
    }

    /**
     * get sender of message
     *
     * @return sender
     */
    public String getSender() {
        return sender;
    }

    /**
     * set sender of message
     *
     * @param sender sender
     * @return Session
     */
    public Session setSender(String sender) {
        this.sender = sender;
        return this;
    }

    /**
     * get receiver of message
     *
     * @return receiver
     */
    public String getReceiver() {
        return receiver;
    }

    /**
     * set receiver of message
     *
     * @param receiver receiver
     * @return Session
     */
    public Session setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * get sessionId of message
     *
     * @return sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * set sessionId of message
     *
     * @param sessionId sessionId
     * @return Session
     */
    public Session setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * get interactionId of message
     *
     * @return interactionId
     */
    public short getInteractionId() {
        return interactionId;
    }

    /**
     * set interactionId of message
     *
     * @param interactionId interactionId
     * @return Session
     */
    public Session setInteractionId(short interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    /**
     * get dialogId of message
     *
     * @return dialogId
     */
    public long getDialogId() {
        return dialogId;
    }

    /**
     * set dialogId of message
     *
     * @param dialogId dialogId
     * @return Session
     */
    public Session setDialogId(long dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    /**
     * get appId of message
     *
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * set appId of message
     *
     * @param appId appId
     * @return Session
     */
    public Session setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * get deviceId of message
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * set deviceId of message
     *
     * @param deviceId deviceId
     * @return Session
     */
    public Session setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * get devF of message
     *
     * @return devF
     */
    public String getDevF() {
        return devF;
    }

    public Session setDevF(String devF) {
        this.devF = devF;
        return this;
    }

    /**
     * whether or not experience plan
     *
     * @return experience plan
     */
    public boolean isExperiencePlan() {
        return isExperiencePlan;
    }

    /**
     * set experience plan
     *
     * @param experiencePlan experience plan
     * @return Session
     */
    public Session setExperiencePlan(boolean experiencePlan) {
        isExperiencePlan = experiencePlan;
        return this;
    }

    /**
     * get list of duration
     *
     * @return list of duration
     */
    public List<Duration> getDurations() {
        return durations;
    }

    /**
     * set list of duration
     *
     * @param durations list of duration
     */
    public void setDurations(List<Duration> durations) {
        // Unlike most setters here, this one returns nothing, so it cannot sit in the middle of a
        // setter chain. The caller's list is stored as given.
        this.durations = durations;
    }

    /**
     * get messageId
     *
     * @return messageId
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * set messageId
     *
     * @param messageId messageId
     * @return Session
     */
    public Session setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getCheckId() {
        return checkId;
    }

    public Session setCheckId(String checkId) {
        this.checkId = checkId;
        return this;
    }

    public Session setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public Session setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public Session setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
        return this;
    }

    public Session setReqApiType(String type) {
        this.reqApiType = type;
        return this;
    }

    public String getReqApiType() {
        return reqApiType;
    }

    public Session setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Joins the same seven fields that equals compares into one string and hashes it, so equal
     * sessions always hash alike. Null strings appear as "null" in the joined text. Example:
     * messageName "q", sender "s", receiver "r", appId "a", sessionId "x", interactionId 3,
     * dialogId 7 hash the text "qsrax37". Sender "sr" with receiver "" gives the same text and the
     * same hash even though equals is false, which the hashCode contract allows.
     */
    @Override
    public int hashCode() {
        return (messageName + sender + receiver + appId + sessionId + interactionId + dialogId)
                .hashCode();
    }

    /**
     * Returns false when the helper gives no Session for obj. Otherwise it compares the seven
     * identity fields: strings with TextUtils.equals, so two nulls count as equal, and the two
     * numeric ids by value.
     */
    @Override
    public boolean equals(Object obj) {
        Session msg = BaseUtils.getTargetInstance(obj, Session.class).orElse(null);
        if (msg == null) {
            return false;
        } else {
            return TextUtils.equals(messageName, msg.messageName)
                    && TextUtils.equals(sender, msg.sender)
                    && TextUtils.equals(receiver, msg.receiver)
                    && TextUtils.equals(appId, msg.appId)
                    && TextUtils.equals(sessionId, msg.sessionId)
                    && interactionId == msg.interactionId
                    && dialogId == msg.dialogId;
        }
    }

    /**
     * Prints the identity fields plus scope, checkId, reqApiType and taskId. deviceId, devF, uid,
     * loginStatus, messageId and durations are left out of the text.
     */
    @Override
    public String toString() {
        return "Session " + "messageName=" + messageName + " sender=" + sender + " receiver="
                + receiver + " appId=" + appId + " sessionId=" + sessionId + " interactionId="
                + interactionId + " dialogId=" + dialogId + " scope=" + scope + " checkId=" +
                checkId + " reqApiType=" + reqApiType + " taskId=" + taskId;
    }

    /**
     * One timing entry: a hop label with a long duration. It does not implement Parcelable, which
     * fits with the durations list never being parcelled.
     */
    public static class Duration {
        private String hop;

        private long duration;

        public String getHop() {
            return hop;
        }

        public void setHop(String hop) {
            this.hop = hop;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        @Override
        public String toString() {
            // Example: hop "asr" with duration 120 gives {"duration":120,"hop":asr}.
            return "{\"duration\":" + duration + ",\"hop\":" + hop + "}";
        }
    }

    /**
     * Android finds this static CREATOR by name when unparcelling Session. Each call builds a new
     * instance through the Parcel constructor.
     */
    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
