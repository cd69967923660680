package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import java.util.List;

/**
 * Payload of UserInteraction.Hint: the chips offered as follow-up requests.
 */
public class HintChipsPayload extends Payload {
    private List<HintChipsData> hints;

    public List<HintChipsData> getHints() {
        return hints;
    }

    public void setHints(List<HintChipsData> hints) {
        this.hints = hints;
    }

    /**
     * One chip.
     */
    public static class HintChipsData {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
