/*
 * Fluent builder for a UiConversationCard. The constructor creates the card, its TemplateAttrs,
 * TemplateData and attribute field map, and hands them to the card while keeping its own
 * references. Each setter then changes those same objects in place and returns the builder for
 * chaining. build serializes the card with Gson into a JSON string and wraps it in a new
 * DisplayCardPayload. The builder can be changed and built again, and each build gives a fresh
 * string.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Card data structure class
 */
public class DisplayCardBuilder {
    private UiConversationCard card;

    private UiConversationCard.TemplateAttrs templateAttrs;

    private UiConversationCard.TemplateData templateData;

    private Map<String, String> fields;

    /**
     * addAttrMapper writes into the same map instance this constructor passes to setFields.
     */
    private DisplayCardBuilder() {
        card = new UiConversationCard();
        templateAttrs = new UiConversationCard.TemplateAttrs();
        templateData = new UiConversationCard.TemplateData();
        fields = new HashMap<>();
        card.setTemplateAttrs(templateAttrs);
        templateAttrs.setFields(fields);
        card.setTemplateData(templateData);
    }

    /**
     * Creates a builder of the UI card to be returned.
     *
     * @return {@link DisplayCardBuilder}
     */
    public static DisplayCardBuilder builder() {
        return new DisplayCardBuilder();
    }

    /**
     * Builds a card data based on the builder.
     *
     * @return {@link DisplayCardPayload}
     */
    public DisplayCardPayload build() {
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        // Gson names the JSON keys after the card's fields or their SerializedName annotations.
        String cardString = new Gson().toJson(card);
        displayCardPayload.setCard(cardString);
        return displayCardPayload;
    }

    public DisplayCardBuilder setTemplateName(String templateName) {
        this.card.setTemplateName(templateName);
        return this;
    }

    public DisplayCardBuilder addListData(Map<String, String> dataMap) {
        // Appends one entry per call; earlier maps stay in the list.
        this.templateData.getDataList().add(dataMap);
        return this;
    }

    public DisplayCardBuilder addAttrMapper(String key, String value) {
        // HashMap semantics: a repeated key replaces its earlier value, and a null key is
        // accepted.
        this.fields.put(key, value);
        return this;
    }

    public DisplayCardBuilder addDataMapper(String key, String value) {
        this.templateData.setKeyValue(key, value);
        return this;
    }

    public DisplayCardBuilder addPicList(Bitmap imgBitmap) {
        this.templateData.addPicList(imgBitmap);
        return this;
    }

    public DisplayCardBuilder setCardTitle(String cardTitle) {
        this.templateAttrs.setCardTitle(cardTitle);
        return this;
    }

    public DisplayCardBuilder setCardTitleId(String cardTitleId) {
        this.templateAttrs.setCardTitleId(cardTitleId);
        return this;
    }

    public DisplayCardBuilder setCardTitleImg(String cardTitleImg) {
        this.templateAttrs.setCardTitleImg(cardTitleImg);
        return this;
    }

    public DisplayCardBuilder setSelectPage(int selectPage) {
        this.templateAttrs.setSelectPage(selectPage);
        return this;
    }

    public DisplayCardBuilder setTemplateText(String text) {
        this.templateData.setText(text);
        return this;
    }

    public DisplayCardBuilder setEntryClickValue(String entryClickValue) {
        this.templateAttrs.setEntryClickValue(entryClickValue);
        return this;
    }

    public DisplayCardBuilder setIsNeedShowIndex(boolean isNeedShowIndex) {
        this.templateAttrs.setIsNeedShowIndex(isNeedShowIndex);
        return this;
    }

    /**
     * Returns the live objects, so changes made through them show up in later builds.
     */
    public UiConversationCard.TemplateAttrs getTemplateAttrs() {
        return this.templateAttrs;
    }

    public UiConversationCard.TemplateData getTemplateData() {
        return this.templateData;
    }
}
