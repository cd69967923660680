/*
 * Describes one conversation card for the UI: an id, a template name, layout attributes in
 * TemplateAttrs and content in TemplateData. The public constants are a directive namespace and
 * payload keys for card clicks, title ids, list indices and click results. TemplateAttrs holds the
 * title, index and paging settings, plain fields, and per-key maps of image URLs and click values.
 * TemplateData holds text, keyed values, a list of row maps, bitmaps and an optional live View.
 * Every class here is a mutable holder that does no checks, so callers keep related entries, such
 * as an image key and its click value, in step.
 */
package com.hihonor.aipluginengine.voiceservice.common;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiConversationCard {
    public static final String DIRECTIVE_HEADER_NAMESPACE = "UiOperator";

    public static final String PAYLOAD_ENTRY_CLICK_VALUE = "entryClickValue";

    public static final String PAYLOAD_CLICK_ENTRY = "clickEntry";

    public static final String PAYLOAD_CARD_TITLE_ID = "titleId";

    public static final String PAYLOAD_LIST_ITEM_INDEX = "index";

    public static final String PAYLOAD_CLICK_RESULT = "clickResult";

    private String id;

    private String templateName;

    private TemplateAttrs templateAttrs;

    private TemplateData templateData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public TemplateAttrs getTemplateAttrs() {
        return templateAttrs;
    }

    public void setTemplateAttrs(TemplateAttrs templateAttrs) {
        this.templateAttrs = templateAttrs;
    }

    public TemplateData getTemplateData() {
        return templateData;
    }

    public void setTemplateData(TemplateData templateData) {
        this.templateData = templateData;
    }

    /**
     * These are the values stored in TemplateAttrs.displayCommand. That field stays null until
     * setDisplayCommand is called.
     */
    public enum DisplayCommand {
        PAGE_UP,
        PAGE_DOWN,
        DISBALE
    }

    public static class TemplateAttrs {
        private String cardTitle;

        private String cardTitleId;

        private String cardTitleImg;

        private DisplayCommand displayCommand;

        private boolean isNeedShowIndex;

        /**
         * Starts at page 0 unless setSelectPage changes it.
         */
        private int selectPage = 0;

        /**
         * No map is created here, so getFields returns null until setFields is called. images and
         * imageClickValues are created up front, so setImage and setImageClickValue work on a
         * fresh instance.
         */
        private Map<String, String> fields;

        private Map<String, String> images = new HashMap<>();

        private Map<String, String> imageClickValues = new HashMap<>();

        private String entryClickValue;

        public String getCardTitle() {
            return cardTitle;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public String getCardTitleImg() {
            return cardTitleImg;
        }

        public void setCardTitleImg(String cardTitleImg) {
            this.cardTitleImg = cardTitleImg;
        }

        public Map<String, String> getFields() {
            return fields;
        }

        public void setFields(Map<String, String> fields) {
            this.fields = fields;
        }

        public String getCardTitleId() {
            return cardTitleId;
        }

        public void setCardTitleId(String cardTitleId) {
            this.cardTitleId = cardTitleId;
        }

        /**
         * HashMap.put replaces any earlier URL under the same key. getImage returns null for a key
         * that was never set.
         */
        public void setImage(String key, String imageUrl) {
            this.images.put(key, imageUrl);
        }

        public String getImage(String key) {
            return images.get(key);
        }

        /**
         * Stores the click value in a map separate from images. Setting an image does not set its
         * click value, and the reverse also holds.
         */
        public void setImageClickValue(String key, String clickValue) {
            this.imageClickValues.put(key, clickValue);
        }

        public void setEntryClickValue(String entryClickValue) {
            this.entryClickValue = entryClickValue;
        }

        public String getEntryClickValue() {
            return entryClickValue;
        }

        public String getImageClickValue(String key) {
            return imageClickValues.get(key);
        }

        public DisplayCommand getDisplayCommand() {
            return displayCommand;
        }

        public void setDisplayCommand(DisplayCommand displayCommand) {
            this.displayCommand = displayCommand;
        }

        public boolean getIsNeedShowIndex() {
            return isNeedShowIndex;
        }

        public void setIsNeedShowIndex(boolean isNeedShowIndex) {
            this.isNeedShowIndex = isNeedShowIndex;
        }

        public int getSelectPage() {
            return selectPage;
        }

        public void setSelectPage(int selectPage) {
            this.selectPage = selectPage;
        }
    }

    public static class TemplateData {
        private String text;

        /**
         * Starts empty. setDataList appends one row map per call rather than replacing the list,
         * so two calls leave two rows. getDataList returns this same list object, so a caller's
         * edits to it show up here.
         */
        private List<Map<String, String>> dataList = new ArrayList<>();

        private Map<String, String> dataMap = new HashMap<>();

        /**
         * The transient modifier keeps this live View out of Java serialization and out of
         * serializers that honour the modifier. Only the data fields travel.
         */
        private transient View cardView;

        private List<Bitmap> picList = new ArrayList<>();

        private boolean correctable;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isCorrectable() {
            return correctable;
        }

        public void setCorrectable(boolean correctable) {
            this.correctable = correctable;
        }

        /**
         * Later values overwrite earlier ones for the same key. getValue returns null for an
         * unknown key. getDataMap exposes this same map.
         */
        public void setKeyValue(String key, String value) {
            dataMap.put(key, value);
        }

        public String getValue(String key) {
            return dataMap.get(key);
        }

        public List<Map<String, String>> getDataList() {
            return dataList;
        }

        public void setDataList(Map<String, String> data) {
            this.dataList.add(data);
        }

        public Map<String, String> getDataMap() {
            return dataMap;
        }

        public View getCardView() {
            return cardView;
        }

        public void setCardView(View cardView) {
            this.cardView = cardView;
        }

        public List<Bitmap> getPicList() {
            return picList;
        }

        /**
         * Despite the parameter name, appends a single Bitmap per call to the list created at
         * construction.
         */
        public void addPicList(Bitmap picList) {
            this.picList.add(picList);
        }
    }
}
