/*
 * A UiPayload subclass wrapping a single UiConversationCard, which is null until setCard is
 * called.
 */
package com.hihonor.magicvoice.phonebase.bean;

import com.hihonor.aipluginengine.voiceservice.common.UiPayload;

/**
 * 显示卡片负载
 */
public class DisplayCardPayload extends UiPayload {
    private UiConversationCard card;

    public UiConversationCard getCard() {
        return card;
    }

    public void setCard(UiConversationCard card) {
        this.card = card;
    }
}
