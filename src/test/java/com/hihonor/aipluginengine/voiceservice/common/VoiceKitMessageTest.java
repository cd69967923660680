package com.hihonor.aipluginengine.voiceservice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.hihonor.aipluginengine.voiceservice.common.payload.Header;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * VoiceKit messages as the app builds, sends and receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceKitMessageTest {
    private static final String ENGINE_RESULT = "{\"session\":{\"checkId\":\"c1\",\"dialogId\":7},"
            + "\"directives\":[{\"header\":{\"namespace\":\"UserInteraction\",\"name\":\"DisplayASR\"},"
            + "\"payload\":{\"text\":\"weather\"}}],"
            + "\"contexts\":[{\"header\":{\"namespace\":\"DialogInfo\",\"name\":\"NLPRecognizer\"},"
            + "\"payload\":{\"domainId\":\"d1\",\"intentId\":\"i1\",\"asrText\":\"weather\","
            + "\"finalNluResult\":{\"intentions\":[{\"taskType\":\"qa\","
            + "\"slots\":[{\"tags\":[{\"origValue\":\"science\"},{\"origValue\":\"other\"}]}]}]}}}]}";

    @Test
    public void uiMessageSurvivesJsonRoundTrip() {
        BusinessFlowId.getInstance().updateCheckId("check-1");
        UiPayload<Object> payload = new UiPayload<>();
        payload.getJsonObject().addProperty("cardId", 3);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);

        VoiceKitMessage parsed = GsonUtils.toBean(GsonUtils.toJson(message), VoiceKitMessage.class);

        HeaderPayload directive = parsed.getVoicePayload("UiDisplay", "control");
        assertEquals("UiDisplay.control", directive.getHeaderKey());
        assertEquals(3, directive.getPayload().getJsonObject().get("cardId").getAsInt());
        assertEquals("check-1", parsed.getSession().getCheckId());
    }

    @Test
    public void buildUiMessageByNamesKeepsNameAndNamespaceApart() {
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage("UiDisplay", "control", new UiPayload<>());

        Header header = message.getDirectives().get(0).getHeader();
        assertEquals("control", header.getName());
        assertEquals("UiDisplay", header.getNamespace());
    }

    @Test
    public void engineResultIsReadThroughItsNlpContext() {
        VoiceKitMessage message = GsonUtils.toBean(ENGINE_RESULT, VoiceKitMessage.class);

        assertEquals("d1", message.getDomainId());
        assertEquals("i1", message.getIntentId());
        assertEquals("weather", message.getAsrInfo());
        assertEquals("qa", message.getTaskType());
        assertEquals("science", message.getQaTags());
        assertEquals("[DisplayASR]", message.getDirectiveNames().toString());
        // no Statistics/Slotinfo payload: empty answers, not null
        assertTrue(message.getMissSlots().isEmpty());
        assertEquals(0, message.getTotalSlots());
    }

    @Test
    public void nlpContextWithoutFinalNluResultHasNoTaskType() {
        String json = "{\"contexts\":[{\"header\":{\"namespace\":\"DialogInfo\",\"name\":\"NLPRecognizer\"},"
                + "\"payload\":{\"domainId\":\"d1\",\"asrText\":\"weather\"}}]}";

        VoiceKitMessage message = GsonUtils.toBean(json, VoiceKitMessage.class);

        assertEquals("d1", message.getDomainId());
        assertEquals("", message.getTaskType());
    }

    @Test
    public void entryWithoutPayloadKeyIsNotParsed() {
        String json = "{\"directives\":[{\"header\":{\"namespace\":\"UserInteraction\",\"name\":\"Speak\"}}]}";

        VoiceKitMessage message = GsonUtils.toBean(json, VoiceKitMessage.class);

        assertNull(message.getVoicePayload("UserInteraction", "Speak"));
        assertEquals("null.null", message.getDirectives().get(0).getHeaderKey());
        assertEquals("", message.getDomainId());
    }

    @Test
    public void messageCrossesProcessesAsParcel() {
        UiPayload<Object> payload = new UiPayload<>();
        payload.setContent("NEWSESSION");
        payload.setIntent(new Intent().putExtra("utteranceId", "u1"));
        payload.getJsonObject().addProperty("k", "v");
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
        message.setErrorCode(5);

        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VoiceKitMessage read = VoiceKitMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(5, read.getErrorCode());
        HeaderPayload directive = read.getDirectives().get(0);
        assertEquals("UiDisplay.control", directive.getHeaderKey());
        UiPayload<?> readPayload = (UiPayload<?>) directive.getPayload();
        assertEquals("NEWSESSION", readPayload.getContent());
        assertEquals("u1", readPayload.getIntent().getStringExtra("utteranceId"));
        assertEquals("v", readPayload.getJsonObject().get("k").getAsString());
    }

    @Test
    public void streamMessageCrossesProcessesAsParcel() {
        VoiceKitStreamMessage message = new VoiceKitStreamMessage();
        message.setErrorCode(5);
        message.setProvider("llm");
        message.setStreamMsg("Good morning");
        message.setIndex(3);
        message.setFinish(true);
        message.setLlmStatus("done");

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(message, 0);
        parcel.setDataPosition(0);
        Object read = parcel.readParcelable(VoiceKitStreamMessage.class.getClassLoader());
        parcel.recycle();

        assertTrue(read instanceof VoiceKitStreamMessage);
        VoiceKitStreamMessage stream = (VoiceKitStreamMessage) read;
        assertEquals(5, stream.getErrorCode());
        assertEquals("llm", stream.getProvider());
        assertEquals("Good morning", stream.getStreamMsg());
        assertEquals(3, stream.getIndex());
        assertTrue(stream.isFinish());
        assertEquals("done", stream.getLlmStatus());
    }
}
