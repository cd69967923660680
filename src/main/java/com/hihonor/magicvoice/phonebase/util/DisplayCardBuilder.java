package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard.TemplateAttrs;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard.TemplateData;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片builder
 *
 */
public class DisplayCardBuilder {
    private UiConversationCard card;

    private TemplateAttrs templateAttrs;

    private TemplateData templateData;

    private Map<String, String> fields;

    /**
     * Attrs, data and the fields map are attached to the card here, once. Each setter then changes
     * the card directly, so setters can run in any order.
     */
    private DisplayCardBuilder() {
        card = new UiConversationCard();
        templateAttrs = new TemplateAttrs();
        templateData = new TemplateData();
        fields = new HashMap<>();
        card.setTemplateAttrs(templateAttrs);
        templateAttrs.setFields(fields);
        card.setTemplateData(templateData);
    }

    /**
     * builder
     *
     * @return DisplayCardBuilder
     */
    public static DisplayCardBuilder builder() {
        // Each call gives a new builder with its own card.
        return new DisplayCardBuilder();
    }

    /**
     * 构建DisplayCardPayload
     *
     * @return DisplayCardPayload
     */
    public DisplayCardPayload build() {
        // The card is not copied. Builder calls made after build still change this payload, and
        // calling build twice gives two payloads that share one card.
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        return payload;
    }

    /**
     * 设置卡片名称
     *
     * @param templateName templateName
     * @return this
     */
    public DisplayCardBuilder setTemplateName(String templateName) {
        card.setTemplateName(templateName);
        return this;
    }

    /**
     * setReportCardType
     *
     * @param reportCardType reportCardType
     * @return this
     */
    public DisplayCardBuilder setReportCardType(String reportCardType) {
        card.setReportCardType(reportCardType);
        return this;
    }

    /**
     * setEnabled
     *
     * @param enabled enabled
     * @return this
     */
    public DisplayCardBuilder setEnabled(boolean enabled) {
        card.setEnabled(enabled);
        return this;
    }

    /**
     * addListData
     *
     * @param dataList dataList
     * @return this
     */
    public DisplayCardBuilder addListData(Map<String, String> dataList) {
        templateData.setDataList(dataList);
        return this;
    }

    /**
     * 添加attr字段映射
     *
     * @param key   key
     * @param value value
     * @return this
     */
    public DisplayCardBuilder addAttrMapper(String key, String value) {
        // fields is the same map the card's attrs hold, so the entry shows on the card. A repeated
        // key replaces the earlier value.
        fields.put(key, value);
        return this;
    }

    /**
     * 添加data数据
     *
     * @param key   key
     * @param value value
     * @return this
     */
    public DisplayCardBuilder addDataMapper(String key, String value) {
        templateData.setKeyValue(key, value);
        return this;
    }

    /**
     * addPicList
     *
     * @param pic pic
     * @return this
     */
    public DisplayCardBuilder addPicList(String pic) {
        templateData.addPicList(pic);
        return this;
    }

    /**
     * 设置卡片title
     *
     * @param title title
     * @return this
     */
    public DisplayCardBuilder setCardTitle(String title) {
        templateAttrs.setCardTitle(title);
        return this;
    }

    /**
     * setCardTitleId
     *
     * @param titleId titleId
     * @return this
     */
    public DisplayCardBuilder setCardTitleId(String titleId) {
        templateAttrs.setCardTitleId(titleId);
        return this;
    }

    /**
     * 设置卡片title图标
     *
     * @param titleImg titleImg
     * @return this
     */
    public DisplayCardBuilder setCardTitleImg(String titleImg) {
        templateAttrs.setCardTitleImg(titleImg);
        return this;
    }

    /**
     * 设置selectPage
     *
     * @param selectPage selectPage
     * @return this
     */
    public DisplayCardBuilder setSelectPage(int selectPage) {
        templateAttrs.setSelectPage(selectPage);
        return this;
    }

    /**
     * 设置文本内容
     *
     * @param text text
     * @return this
     */
    public DisplayCardBuilder setTemplateText(String text) {
        templateData.setText(text);
        return this;
    }

    /**
     * 设置点击文本
     *
     * @param entryClickValue entryClickValue
     * @return this
     */
    public DisplayCardBuilder setEntryClickValue(String entryClickValue) {
        templateAttrs.setEntryClickValue(entryClickValue);
        return this;
    }

    /**
     * 设置是否显示序号
     *
     * @param isNeedShowIndex isNeedShowIndex
     * @return this
     */
    public DisplayCardBuilder setIsNeedShowIndex(boolean isNeedShowIndex) {
        templateAttrs.setIsNeedShowIndex(isNeedShowIndex);
        return this;
    }

    /**
     * Returns the live object held by the card. Changes made through it change the built card.
     */
    public TemplateAttrs getTemplateAttrs() {
        return templateAttrs;
    }

    /**
     * Returns the live object held by the card. Changes made through it change the built card.
     */
    public TemplateData getTemplateData() {
        return templateData;
    }
}
