/*
 * Holds the state of one JS-rendered card in the conversation list. This covers where to load it
 * from (package, URL, parameters), its size and aspect ratio, task and domain, and the live card
 * object once shown. setCard fills these from the card's template data, and copyMainParamsFromNew
 * refreshes them from a newer entry. The three message methods drive the shown card by sending it
 * "destroy", "resume" or "click". Render, scroll, orientation and recover flags are only stored
 * here for callers to read back.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.media;

import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.presenter.content.ContentContract;

import org.hapjs.card.api.Card;

public class JsViewEntry extends ViewEntry {
    private static final String TAG = "JsViewEntry";
    /**
     * These four type codes use the same strings as the first four values in MediaCardTypeConst.
     */
    public static final String CARD_TYPE_GENERATE = "0";

    public static final String CARD_TYPE_WAIT = "1";

    public static final String CARD_TYPE_PERSON = "2";

    public static final String CARD_TYPE_MATERIAL = "3";

    private ContentContract.Presenter presenter;

    /**
     * 包名
     */
    private String jsPackageName;

    /**
     * 卡片路径
     */
    private String jsUrl;

    /**
     * Starts as the template ID given to the constructor and can then be changed independently of
     * the base class's ID.
     */
    private int jsTemplateId;

    /**
     * 卡片参数
     */
    private String jsParameters;

    /**
     * 卡片对象
     */
    private JsCardViewHolder.YoyoJsCardImpl showCard;

    private View mFastView;

    /**
     * 是否在HAPcard最底部
     */
    private boolean mIsScrollBottom = true;

    /**
     * 横屏适配相关
     */
    private boolean isLandscape;
    private int mScreenAttribute;
    private String cardType;
    private boolean isNeedRecover = false;

    /**
     * js卡片大小
     */
    private String cardSize;
    /**
     * Stays 0 unless the template data carries jsViewAspectRatio, so 0 means no ratio was given.
     */
    private float jsViewAspectRatio = 0.0f;
    private String jsCardId;
    private String taskId;
    private String domain;

    /**
     * 构造器
     *
     * @param templateId   模板ID
     * @param templateName 模板名称
     */
    public JsViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
        jsTemplateId = templateId;
    }

    @Override
    public void setCard(UiConversationCard card) {
        // The base class stores the card first. The fields below then read each value by key from
        // the template data, so a missing key leaves its field null.
        super.setCard(card);
        UiConversationCard.TemplateData data = card.getTemplateData();
        UiConversationCard.TemplateAttrs attrs = card.getTemplateAttrs();
        jsParameters = data.getValue("jsParameters");
        jsUrl = data.getValue("cardUrl");
        jsPackageName = data.getValue("packageName");
        cardSize = data.getValue("cardSize");
        cardType = data.getValue("cardType");
        taskId = data.getValue("taskId");
        domain = data.getValue("domain");
        // The card ID comes from the template attributes, not from the template data.
        jsCardId = attrs.getCardTitleId();
        // The string is parsed with Float.valueOf, so "1.5" gives 1.5f. A non-numeric value throws
        // NumberFormatException out of setCard, after the other fields are already set.
        if (data.getValue("jsViewAspectRatio") != null) {
            MvLog.info(TAG, "jsViewAspectRatio is: " + data.getValue("jsViewAspectRatio"));
            jsViewAspectRatio = Float.valueOf(data.getValue("jsViewAspectRatio"));
        }
    }

    public float getJsViewAspectRatio() {
        return jsViewAspectRatio;
    }

    public void setJsViewAspectRatio(float ratio) {
        jsViewAspectRatio = ratio;
    }

    /**
     * Set by callers after rendering; false until then.
     */
    private boolean isRenderSuccess;

    public boolean isRenderSuccess() {
        return isRenderSuccess;
    }

    public void setIsRenderSuccess(boolean isRenderSuccess) {
        this.isRenderSuccess = isRenderSuccess;
    }

    public int getScreenAttribute() {
        return mScreenAttribute;
    }

    public void setScreenAttribute(int attribute) {
        mScreenAttribute = attribute;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setIsLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public String getCardSize() {
        return cardSize;
    }

    public void setCardSize(String size) {
        cardSize = size;
    }

    public boolean isScrollBottom() {
        return mIsScrollBottom;
    }

    public void setScrollBottom(boolean scrollBottom) {
        mIsScrollBottom = scrollBottom;
    }

    public View getFastView() {
        return mFastView;
    }

    public void setFastView(View fastView) {
        mFastView = fastView;
    }

    public int getJsTemplateId() {
        return jsTemplateId;
    }

    public void setJsTemplateId(int id) {
        jsTemplateId = id;
    }

    public String getJsUrl() {
        return jsUrl;
    }

    public void setJsUrl(String url) {
        jsUrl = url;
    }

    public String getJsPackageName() {
        return jsPackageName;
    }

    public void setJsPackageName(String name) {
        jsPackageName = name;
    }

    public String getJsParameters() {
        return jsParameters;
    }

    public void setJsParameters(String param) {
        jsParameters = param;
    }

    public ContentContract.Presenter getPresenter() {
        return presenter;
    }

    public void setPresenter(ContentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public JsCardViewHolder.YoyoJsCardImpl getShowCard() {
        return showCard;
    }

    public void setShowCard(JsCardViewHolder.YoyoJsCardImpl card) {
        showCard = card;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String type) {
        cardType = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String id) {
        taskId = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String d) {
        domain = d;
    }

    public String getJsCardId() {
        return jsCardId;
    }

    public void setJsCardId(String id) {
        jsCardId = id;
    }

    @Override
    public void disable() {
        super.disable();
    }

    public void disableJsCard() {
        // Reads showCard once into a local, so the null checks and the send use the same object.
        JsCardViewHolder.YoyoJsCardImpl jsCard = showCard;
        if (jsCard != null && jsCard.getCard() != null) {
            // Messages are sent with code 0 and a command string. Nothing is sent if no card is
            // shown or the shown card has no underlying card object.
            jsCard.getCard().sendMessage(
                    0, "destroy");
        }
    }

    /**
     * recover jsCard when enable
     */
    public void resumeJsCard() {
        JsCardViewHolder.YoyoJsCardImpl jsCard = showCard;
        if (jsCard != null && jsCard.getCard() != null) {
            // need to resume card
            MvLog.info(TAG, "need to resume card");
            jsCard.getCard().sendMessage(
                    0, "resume");
        }

    }

    /**
     * when card is availble
     */
    public void sendMotionEvent() {
        // Same pattern as disableJsCard, but sends "click" instead.
        JsCardViewHolder.YoyoJsCardImpl jsCard = showCard;
        if (jsCard != null) {
            Card card = jsCard.getCard();
            if (card != null) {
                MvLog.info(TAG, "send clickEvent to jsCard");
                card.sendMessage(
                        0, "click");
            }

        }

    }

    public boolean isNeedRecover() {
        return isNeedRecover;
    }

    public void setNeedRecover(boolean recover) {
        isNeedRecover = recover;
    }

    @Override
    public void copyMainParamsFromNew(ViewEntry entry) {
        // Copies location, size, task, domain and card ID from the newer entry; cardType, aspect
        // ratio and the flags keep their current values.
        super.copyMainParamsFromNew(entry);
        // An entry of another type gets only the base class copy.
        if (entry instanceof JsViewEntry) {
            JsViewEntry jsFaceCardEntry = (JsViewEntry)entry;
            jsPackageName = jsFaceCardEntry.getJsPackageName();
            jsUrl = jsFaceCardEntry.getJsUrl();
            jsParameters = jsFaceCardEntry.getJsParameters();
            cardSize = jsFaceCardEntry.getCardSize();
            taskId = jsFaceCardEntry.getTaskId();
            domain = jsFaceCardEntry.getDomain();
            // The card shown for the old parameters is marked invalid, because it no longer
            // matches the copied URL and parameters; the reference itself is kept.
            if (showCard != null) {
                showCard.setValid(false);
            }
            jsCardId = jsFaceCardEntry.getJsCardId();
        }
    }
}
