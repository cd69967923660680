/*
 * Pairs an utterance id with a Session in two public, mutable fields set by the constructor.
 */
package com.hihonor.magicvoice.phoneaction.tts;

import com.hihonor.aipluginengine.voiceservice.common.Session;

public class TtsBean {
    public String utteranceId;

    public Session session;

    public TtsBean(String utteranceId, Session session) {
        this.utteranceId = utteranceId;
        this.session = session;
    }
}
