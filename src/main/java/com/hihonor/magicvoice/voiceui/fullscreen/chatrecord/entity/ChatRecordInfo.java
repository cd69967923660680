package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.entity;

import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;

/**
 * One card of a chat record.
 */
public class ChatRecordInfo {
    private int cardType;

    private String cardName;

    private UiConversationCard card;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public UiConversationCard getCard() {
        return card;
    }

    public void setCard(UiConversationCard card) {
        this.card = card;
    }

    @Override
    public String toString() {
        return "ChatRecordInfo{" + "cardType=" + cardType + ", " + "cardName=" + cardName + ", " + "card=" + card + "}";
    }
}
