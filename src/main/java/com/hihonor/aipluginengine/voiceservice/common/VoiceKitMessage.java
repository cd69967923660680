/*
 * Models one voice message as directives, events, contexts, remote directives and a session, plus
 * error, latency and type metadata. It travels between processes as a Parcel and is copied through
 * JSON. getVoicePayload is the single lookup behind the query helpers: it searches directives,
 * then events, then contexts for the first header matching a namespace and name. The NLP helpers
 * parse the DialogInfo/NLPRecognizer payload into NlpRecognizeInfo, and the slot helpers parse the
 * Statistics/Slotinfo payload into SlotsInfo, so every call repeats the lookup and the parse. The
 * two buildUiMessage factories wrap one header and an optional payload as the only directive, then
 * stamp the session with the current BusinessFlowId ids.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Convenient operation for voice data model.
 *
 **/
public class VoiceKitMessage implements Parcelable {
    /**
     * Header namespace and name pairs that getVoicePayload matches exactly, case included, to find
     * the NLP result and the slot statistics payloads.
     */
    private static final String NAMESPACE_DIALOG_INFO = "DialogInfo";
    private static final String NAME_NLP_RECOGNIZER = "NLPRecognizer";
    private static final String NAMESPACE_STATISTICS = "Statistics";
    private static final String NAME_SLOT_INFO = "Slotinfo";
    /**
     * Defaults to true, so a message built without setting it counts as the last NLP result.
     */
    @SerializedName("isLastNlp")
    private boolean isLastNlp = true;
    @SerializedName("directives")
    private List<HeaderPayload> directives = new ArrayList<>(1);
    @SerializedName("remoteDirectives")
    private List<RemoteDirectives> remoteDirectives = new ArrayList<>(1);
    @SerializedName("session")
    private Session session = new Session();
    @SerializedName("events")
    private List<HeaderPayload> events = new ArrayList<>(1);
    @SerializedName("contexts")
    private List<HeaderPayload> contexts = new ArrayList<>(1);

    /**
     * Error code
     *
     **/
    @SerializedName("errorCode")
    private int errorCode;

    /**
     * Error message
     *
     **/
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("latency")
    private int latency = 0;

    /**
     * Original content of the message
     *
     **/
    private String originContent;

    /**
     * Event type
     *
     **/
    private String eventType;
    private boolean isTest = false;

    /**
     * MessageType
     *
     **/
    private int messageType;
    private int resultSourceType;

    /**
     * Constructs a VoiceKitMessage object
     *
     **/
    public VoiceKitMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one method must be
     * mirrored in the other, or every later field is read from the wrong bytes. The typed lists
     * are filled into the instances made by the field initializers, which have already run when
     * this body starts.
     */
    protected VoiceKitMessage(Parcel in) {
        isLastNlp = in.readByte() != 0;
        // Passing Session's own class loader lets the parcel resolve that Parcelable type; a null
        // loader would fall back to the framework loader.
        session = in.readParcelable(Session.class.getClassLoader());
        errorCode = in.readInt();
        errorMsg = in.readString();
        latency = in.readInt();
        originContent = in.readString();
        eventType = in.readString();
        resultSourceType = in.readInt();
        isTest = in.readByte() != 0;
        messageType = in.readInt();
        // Lists are read in the order contexts, directives, events, remoteDirectives, which is the
        // write order, not the field declaration order.
        in.readTypedList(contexts, HeaderPayload.CREATOR);
        in.readTypedList(directives, HeaderPayload.CREATOR);
        in.readTypedList(events, HeaderPayload.CREATOR);
        in.readTypedList(remoteDirectives, RemoteDirectives.CREATOR);
    }

    public static final Creator<VoiceKitMessage> CREATOR = new Creator<VoiceKitMessage>() {
        @Override
        public VoiceKitMessage createFromParcel(Parcel in) {
            return new VoiceKitMessage(in);
        }

        @Override
        public VoiceKitMessage[] newArray(int size) {
            return new VoiceKitMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte, 1 or 0, because the constructor reads them back with
        // readByte() != 0.
        dest.writeByte((byte) (isLastNlp ? 1 : 0));
        dest.writeParcelable(session, flags);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeInt(latency);
        dest.writeString(originContent);
        dest.writeString(eventType);
        dest.writeInt(resultSourceType);
        dest.writeByte((byte) (isTest ? 1 : 0));
        dest.writeInt(messageType);
        dest.writeTypedList(contexts);
        dest.writeTypedList(directives);
        dest.writeTypedList(events);
        dest.writeTypedList(remoteDirectives);
    }

    public boolean isLastNlp() {
        return isLastNlp;
    }

    public void setLastNlp(boolean lastNlp) {
        isLastNlp = lastNlp;
    }

    public List<HeaderPayload> getDirectives() {
        return directives;
    }

    /**
     * Accepts null; getVoicePayload and getDirectiveNames treat a null list as empty.
     */
    public void setDirectives(List<HeaderPayload> directives) {
        this.directives = directives;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public List<HeaderPayload> getEvents() {
        return events;
    }

    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }

    public List<HeaderPayload> getContexts() {
        return contexts;
    }

    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOriginContent() {
        return originContent;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public List<RemoteDirectives> getRemoteDirectives() {
        return remoteDirectives;
    }

    public void setRemoteDirectives(List<RemoteDirectives> remoteDirectives) {
        this.remoteDirectives = remoteDirectives;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Obtain voice directive or event
     *
     * @return HeaderPayload HeaderPayload
     **/
    public HeaderPayload getVoicePayload(final String nameSpace, final String name) {
        // Merges the three lists into one scratch list so the search order is fixed: every
        // directive is checked before any event, and every event before any context. If a
        // directive and a context both carry DialogInfo/NLPRecognizer, the directive is returned.
        List<HeaderPayload> payloads = new ArrayList<>(1);
        if (null != directives && directives.size() > 0) {
            payloads.addAll(directives);
        }
        if (null != events && events.size() > 0) {
            payloads.addAll(events);
        }
        if (null != contexts && contexts.size() > 0) {
            payloads.addAll(contexts);
        }
        for (HeaderPayload payload : payloads) {
            // Null entries and entries without a header are skipped, not treated as errors.
            if (payload == null) {
                continue;
            }
            Header header = payload.getHeader();
            // TextUtils.equals treats two nulls as equal, so a null nameSpace or name matches a
            // header whose field is also null.
            if (null != header && TextUtils.equals(header.getNamespace(), nameSpace)
                    && TextUtils.equals(header.getName(), name)) {
                return payload;
            }
        }
        // No match in any list yields null, which each caller below checks before reading the
        // payload.
        return null;
    }

    /**
     * Copies by serializing to JSON and parsing it back, so the result shares no lists or session
     * object with this message. It is always built as a plain VoiceKitMessage, whatever the
     * runtime subclass.
     */
    public VoiceKitMessage copy() {
        return GsonUtils.toBean(GsonUtils.toJson(this), VoiceKitMessage.class);
    }

    /**
     * Build a directive message of the ui type
     *
     * @param uiMessageType Type
     * @param payload Content
     * @return Kitmessage
     **/
    public static VoiceKitMessage buildUiMessage(UiMessageType uiMessageType, UiPayload payload) {
        VoiceKitMessage message = new VoiceKitMessage();
        // A null type leaves the default empty directive list, yet the session is still stamped
        // below, giving a message that carries only flow ids.
        if (uiMessageType != null) {
            // Header takes the name first and the namespace second, the reverse of the
            // namespace-then-name order used by getVoicePayload.
            Header header = new Header(uiMessageType.getName(), uiMessageType.getNamespace());
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);
            // With a null payload the directive holds only its header.
            if (payload != null) {
                headerPayload.setPayload(payload);
            }
            List<HeaderPayload> directives = new ArrayList<>();
            directives.add(headerPayload);
            message.setDirectives(directives);
        }

        // Assign VoiceKitMessage's session id, accordingly
        Session session = message.getSession();
        // The four ids are read from the BusinessFlowId singleton at the moment the message is
        // built.
        session.setDialogId(BusinessFlowId.getInstance().getDialogId());
        session.setSessionId(BusinessFlowId.getInstance().getSessionId());
        session.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
        session.setCheckId(BusinessFlowId.getInstance().getCheckId());

        return message;
    }

    /**
     * Build a directive message of the ui type
     *
     * @param nameSpace namespace
     * @param name name
     * @param payload Content
     * @return VoiceKitMessage
     **/
    public static VoiceKitMessage buildUiMessage(String nameSpace, String name, UiPayload payload) { // NOSONAR
        VoiceKitMessage message = new VoiceKitMessage();
        // Both nameSpace and name must be non-null for a directive to be added; if either is null
        // the message gets only the session ids.
        if (nameSpace != null && name != null) {
            Header header = new Header(name, nameSpace);
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);
            if (payload != null) {
                headerPayload.setPayload(payload);
            }
            List<HeaderPayload> directives = new ArrayList<>();
            directives.add(headerPayload);
            message.setDirectives(directives);
        }

        // Assign VoiceKitMessage's session id, accordingly
        Session session = message.getSession();
        session.setDialogId(BusinessFlowId.getInstance().getDialogId());
        session.setSessionId(BusinessFlowId.getInstance().getSessionId());
        session.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
        session.setCheckId(BusinessFlowId.getInstance().getCheckId());

        return message;
    }

    /**
     * Obtain a domain ID. An empty string will be returned if domainId cannot be found.
     *
     * @return String domainId
     **/
    public String getDomainId() {
        // The empty string comes back only when no DialogInfo/NLPRecognizer payload exists, it has
        // no body, or parsing yields null; otherwise the parsed object's getter value is passed
        // through as is.
        HeaderPayload payload = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);
        if (payload != null && payload.getPayload() != null) {
            NlpRecognizeInfo nlpRecognizeInfo = GsonUtils
                    .toBean(payload.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo != null) {
                return nlpRecognizeInfo.getDomainId();
            }
        }
        return "";
    }

    /**
     * Acquire second-order domain Id
     *
     * @return String subDomainId
     **/
    public String getSubDomainId() {
        // Same lookup and parse as getDomainId, done again from scratch on each call.
        HeaderPayload payload = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);

        if (payload != null && payload.getPayload() != null) {
            NlpRecognizeInfo nlpRecognizeInfo = GsonUtils
                    .toBean(payload.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo != null) {
                return nlpRecognizeInfo.getSubDomainId();
            }
        }
        return "";
    }

    /**
     * Acquire intentId. An empty string will be returned if intentId is unknown.
     *
     * @return String intentId
     **/
    public String getIntentId() {
        // Shares getDomainId's fallback: the empty string only when the payload or its parse is
        // missing.
        HeaderPayload payload = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);
        if (payload != null && payload.getPayload() != null) {
            NlpRecognizeInfo nlpRecognizeInfo = GsonUtils
                    .toBean(payload.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo != null) {
                return nlpRecognizeInfo.getIntentId();
            }
        }
        return "";
    }

    /**
     * Obtain an asr string. An empty string will be returned if asrInfo is unknown.
     *
     * @return String asrInfo
     **/
    public String getAsrInfo() {
        // Returns the recognized ASR text field; the fallback rules match getDomainId.
        HeaderPayload payload = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);

        if (payload != null && payload.getPayload() != null) {
            NlpRecognizeInfo nlpRecognizeInfo = GsonUtils
                    .toBean(payload.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            if (nlpRecognizeInfo != null) {
                return nlpRecognizeInfo.getAsrText();
            }
        }
        return "";
    }

    /**
     * Get the directive name of the directive array
     *
     * @return List<String>
     */
    public List<String> getDirectiveNames() {
        // Reads only the directives list, not events or contexts. Names are collected in list
        // order, and a header whose name is null still adds a null entry.
        List<String> list = new ArrayList<>();
        if (directives != null) {
            for (HeaderPayload directive : directives) {
                if (directive != null && directive.getHeader() != null) {
                    list.add(directive.getHeader().getName());
                }
            }
        }
        return list;
    }

    /**
     * Get the task type from queryMessage
     *
     * @return String
     */
    public String getTaskType() {
        HeaderPayload payload = getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER);

        if (payload != null && payload.getPayload() != null) {
            NlpRecognizeInfo nlpRecognizeInfo = GsonUtils
                    .toBean(payload.getPayload().getJsonObject(), NlpRecognizeInfo.class);
            // Each link of the chain is null-checked and an empty intention list is rejected, so
            // get(0) below cannot fail.
            if (nlpRecognizeInfo != null
                    && nlpRecognizeInfo.getFinalNluResult() != null
                    && nlpRecognizeInfo.getFinalNluResult().getIntentions() != null
                    && nlpRecognizeInfo.getFinalNluResult().getIntentions().size() != 0) {
                // Only the first intention counts: for intentions [A, B] the result is A's task
                // type and B is ignored.
                NlpRecognizeInfo.IntentionBean intentionBean = nlpRecognizeInfo.getFinalNluResult() //
                        .getIntentions().get(0);
                return intentionBean.getTaskType();
            }
        }
        return "";
    }

    /**
     * Obtain the Qa classified value
     *
     * @return an empty string or origValue
     */
    public String getQaTags() {
        // Walks the path step by step through Optional: first intention, its first slot, that
        // slot's first tag, then its origValue. Any null or empty list along the way gives the
        // empty string. Example: intentions [{slots: [{tags: [{origValue: x}]}]}] returns x.
        return Optional.ofNullable(getVoicePayload(NAMESPACE_DIALOG_INFO, NAME_NLP_RECOGNIZER)) //
                .map(HeaderPayload::getPayload).map(Payload::getJsonObject)
                .map(nlp -> GsonUtils.toBean(nlp, NlpRecognizeInfo.class))
                .map(NlpRecognizeInfo::getFinalNluResult) //
                .map(NlpRecognizeInfo.FinalNluResult::getIntentions) //
                .filter(ps -> !ps.isEmpty()) //
                .map(ps -> ps.get(0)).map(NlpRecognizeInfo.IntentionBean::getSlots) //
                .filter(ps -> !ps.isEmpty()) //
                .map(ps -> ps.get(0))
                .map(qa -> GsonUtils.toBean(GsonUtils.toJson(qa), QaSlotsInfo.class)) //
                .map(QaSlotsInfo::getTags) //
                .filter(ps -> !ps.isEmpty()) //
                .map(ps -> ps.get(0)).map(QaSlotsInfo.Tags::getOrigValue).orElse("");
    }

    /**
     * Obtain missSlots, trying to acquire a slots list, and creating a new list in case of failure
     *
     * @return List<String>
     **/
    public List<String> getMissSlots() {
        // Returns the parsed missingSlots list itself when present, otherwise a fresh empty list,
        // so the result is never null.
        HeaderPayload payload = getVoicePayload(NAMESPACE_STATISTICS, NAME_SLOT_INFO);

        if (payload != null && payload.getPayload() != null) {
            SlotsInfo slotsInfo = GsonUtils
                    .toBean(payload.getPayload().getJsonObject(), SlotsInfo.class);

            if (slotsInfo != null && slotsInfo.getMissingSlots() != null) {
                return slotsInfo.getMissingSlots();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Obtain the slot type, an empty list will be returned if the slotsType has not been acquired
     * successfully
     *
     **/
    public List<String> getSlotsType() {
        // Returns the parsed filledSlots list, with the same never-null fallback as getMissSlots.
        HeaderPayload payload = getVoicePayload(NAMESPACE_STATISTICS, NAME_SLOT_INFO);

        if (payload != null && payload.getPayload() != null) {
            SlotsInfo slotsInfo = GsonUtils
                    .toBean(payload.getPayload().getJsonObject(), SlotsInfo.class);

            if (slotsInfo != null && slotsInfo.getFilledSlots() != null) {
                return slotsInfo.getFilledSlots();
            }
        }

        return new ArrayList<>();
    }

    /**
     * Obtain the total number of slots
     *
     **/
    public int getTotalSlots() {
        // Returns necessarySlotsNum from the parsed statistics, or 0 when the payload or its parse
        // is absent, so 0 does not tell a missing payload from a reported zero.
        HeaderPayload payload = getVoicePayload(NAMESPACE_STATISTICS, NAME_SLOT_INFO);

        if (payload != null && payload.getPayload() != null) {
            SlotsInfo slotsInfo = GsonUtils
                    .toBean(payload.getPayload().getJsonObject(), SlotsInfo.class);

            if (slotsInfo != null) {
                return slotsInfo.getNecessarySlotsNum();
            }
        }
        return 0;
    }

    public int getResultSourceType() {
        return resultSourceType;
    }

    public void setResultSourceType(int resultSourceType) {
        this.resultSourceType = resultSourceType;
    }

}
