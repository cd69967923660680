/*
 * Holds the state of one conversation card in a list: its template identity, display flags, the
 * attached card data and a random unique code. Lifecycle calls (resume, pause, disable, destroy)
 * turn into a name made of template name, card title id and state. Only names found in a fixed set
 * are sent as an EntryStateChangeResponse through the platform SDK. The object can be copied
 * through a Parcel, and copyMainParamsFromNew updates an existing entry from a newer one while
 * keeping its own unique code.
 */
package com.hihonor.magicvoice.voiceui.interaction.api.template;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaConstants;
import com.hihonor.magicvoice.voiceui.fullscreen.utils.DialogCardEntryUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

/**
 * View入口
 */
public class ViewEntry implements Parcelable {
    /**
     * Rebuilds entries through the Parcel constructor, which must read fields in the exact order
     * writeToParcel writes them.
     */
    public static final Creator<ViewEntry> CREATOR = new Creator<ViewEntry>() {
        @Override
        public ViewEntry createFromParcel(Parcel in) {
            return new ViewEntry(in);
        }

        @Override
        public ViewEntry[] newArray(int size) {
            return new ViewEntry[size];
        }
    };

    private static final String TAG = "ViewEntry";

    /**
     * 有需要感知加餐状态的卡片列表
     */
    private static final HashSet<String> NEED_NOTIFY_ENTRY_STATE_SET = new HashSet<String>() {{
        // 音乐卡片
        add("MusicCard_musicdisplay_RESUME");
        add("MusicCard_musicdisplay_DISABLE");
        add("MusicCard_musicdisplay_DESTROY");

        // 计时器卡片
        add("TimerCard_timerdisplay_RESUME");

        // 闹钟卡片
        add("SwitchListCard_clockdisplay_RESUME");
        // 音量控制卡片
        add("SwitchListCard_switchsetting_RESUME");
        add("SwitchListCard_switchsetting_PAUSE");
        add("SwitchListCard_switchsetting_DESTROY");
        // 亮度控制卡片
        add("SeekBarCard_seekbarsetting_DESTROY");
    }};

    private int id;
    private int templateId;              //模板id
    private String templateName;                 //模板名字
    private String cardTitleId;                 //卡片头id
    private boolean isEnabled = true;
    private boolean isLastItem;
    private boolean isStreamFinish = false;
    private boolean isLoadingFinish = false;
    private int viewHeight;
    private boolean isFromRecycler = false;
    /**
     * Starts with a fresh instance, but copyMainParamsFromNew replaces it with the other entry's
     * reference, so two entries can then share one object.
     */
    private AnimateStatusInfo animateStatusInfo = new AnimateStatusInfo();
    private boolean isStop = false;
    private UiConversationCard card;
    /**
     * The field is final, so setEntryPropertyMap replaces its contents instead of the map itself.
     * It is not written to the Parcel, so an entry rebuilt from one starts with an empty map.
     */
    private final Map<String, String> entryPropertyMap = new HashMap<>();

    private String unionCode;
    private long createTime;
    private int position;
    /**
     * Not written to the Parcel; getReportCardData refills its three keys on demand.
     */
    private Map<String, String> reportCardData = new HashMap<>();

    private Bundle extraData = new Bundle();

    /**
     * 构造函数
     *
     * @param templateId templateId
     * @param templateName templateName
     */
    public ViewEntry(int templateId, String templateName) {
        this.templateId = templateId;
        this.templateName = templateName;
        // Every new entry gets a random UUID, used as "card_union_code" in state notifications.
        // The Parcel constructor and copyMainParamsFromNew leave it as read or as it was.
        this.unionCode = UUID.randomUUID().toString();
    }

    /**
     * The read order must match writeToParcel field for field, including isStop last. Any mismatch
     * shifts every later value.
     */
    protected ViewEntry(Parcel in) {
        id = in.readInt();
        templateId = in.readInt();
        templateName = in.readString();
        cardTitleId = in.readString();
        isEnabled = in.readByte() != 0;
        isLastItem = in.readByte() != 0;
        isStreamFinish = in.readByte() != 0;
        isLoadingFinish = in.readByte() != 0;
        viewHeight = in.readInt();
        isFromRecycler = in.readByte() != 0;
        animateStatusInfo = in.readParcelable(AnimateStatusInfo.class.getClassLoader());
        card = in.readParcelable(UiConversationCard.class.getClassLoader());
        unionCode = in.readString();
        position = in.readInt();
        createTime = in.readLong();
        extraData = in.readBundle();
        isStop = in.readByte() != 0;
    }

    public boolean isStreamFinish() {
        return isStreamFinish;
    }

    public void setStreamFinish(boolean streamFinish) {
        isStreamFinish = streamFinish;
    }

    public boolean isLoadingFinish() {
        return isLoadingFinish;
    }

    public void setLoadingFinish(boolean loadingFinish) {
        isLoadingFinish = loadingFinish;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public AnimateStatusInfo getAnimateStatusInfo() {
        return animateStatusInfo;
    }

    public void setAnimateStatusInfo(AnimateStatusInfo animateStatusInfo) {
        this.animateStatusInfo = animateStatusInfo;
    }

    /**
     * The view type is the template id, so entries with the same template share one view type.
     */
    public int getViewType() {
        return templateId;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public UiConversationCard getCard() {
        return card;
    }

    public void setCard(UiConversationCard card) {
        this.card = card;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public Map<String, String> getEntryPropertyMap() {
        return entryPropertyMap;
    }

    public void setEntryPropertyMap(Map<String, String> entryPropertyMap) {
        // Passing the entry's own map back would otherwise be cleared before the copy and lose all
        // entries. A null argument just empties the map.
        if (entryPropertyMap == this.entryPropertyMap) {
            return;
        }
        this.entryPropertyMap.clear();
        if (entryPropertyMap != null) {
            this.entryPropertyMap.putAll(entryPropertyMap);
        }
    }

    public String getCardTitleId() {
        return cardTitleId;
    }

    public void setCardTitleId(String cardTitleId) {
        this.cardTitleId = cardTitleId;
    }

    public void setFromRecycler(boolean fromRecycler) {
        isFromRecycler = fromRecycler;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public void resetFromRecycler() {
        isFromRecycler = false;
    }

    public boolean isFromRecycler() {
        return isFromRecycler;
    }

    /**
     * String concatenation turns a null cardTitleId into "null". For example,
     * "MusicCard_null_RESUME" never matches the notify set.
     */
    private String generateNamePrefix() {
        return templateName + "_" + cardTitleId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUnionCode() {
        return unionCode;
    }

    public void setUnionCode(String unionCode) {
        this.unionCode = unionCode;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    /**
     * The card type lives in extraData, so it travels through the Parcel with the bundle and is
     * read back with "" as the default.
     */
    public void setReportCardType(String cardType) {
        extraData.putString("cardType", cardType);
    }

    public String getReportCardType() {
        return extraData.getString("cardType", "");
    }

    /**
     * 卡片销毁操作
     */
    public void destroy() {
        if (isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.DESTROY);
        }
    }

    /**
     * 卡片解挂起操作
     */
    public void resume() {
        if (isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.RESUME);
        }
    }

    /**
     * 卡片挂起操作
     */
    public void pause() {
        if (isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.PAUSE);
        }
    }

    /**
     * 卡片失活操作
     */
    public void disable() {
        // Only the first disable sends DISABLE. Clearing the flag afterwards silences every later
        // destroy, resume, pause and disable until setEnabled(true).
        if (isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.DISABLE);
        }
        isEnabled = false;
    }

    /**
     * 驱动条件通知
     *
     * @param state 对应状态
     */
    private void notifyEntryStateChange(IaConstants.EntryState state) {
        // Example: templateName "MusicCard", cardTitleId "musicdisplay" and a state whose toString
        // is "DESTROY" give "MusicCard_musicdisplay_DESTROY". That name is in the set, so a
        // message named with it is sent carrying this entry's unionCode.
        String sharpName = generateNamePrefix() + "_" + state.toString();
        if (!NEED_NOTIFY_ENTRY_STATE_SET.contains(sharpName)) {
            return;
        }

        MvLog.debug(TAG, "notifyEntryStateChange name: " + sharpName + ", viewEntry hash = " + unionCode);
        EntryStateChangeResponse entryStateChangeResponse = new EntryStateChangeResponse(sharpName);
        entryStateChangeResponse.addPayloadProperty("card_union_code", unionCode);
        PlatformAppMgr.SDK.submitIntentionAction(entryStateChangeResponse);
    }

    public Bundle getExtraData() {
        return extraData;
    }

    /**
     * 获取mml类型
     *
     * @return mml类型，如果数据异常返回空字符串
     */
    public String getMmlType() {
        // A missing card or missing template data both give "", so callers never get null from
        // those two cases.
        if (getCard() == null) {
            return "";
        }
        UiConversationCard.TemplateData data = getCard().getTemplateData();
        if (data == null) {
            return "";
        }
        return data.getValue("mmlType");
    }

    /**
     * 获取业务类型
     *
     * @return 业务类型，如果数据异常返回空字符串
     */
    public String getEntityType() {
        if (getCard() == null) {
            return "";
        }
        UiConversationCard.TemplateData data = getCard().getTemplateData();
        if (data == null) {
            return "";
        }
        return data.getValue("entityType");
    }

    public Map<String, String> getReportCardData() {
        // The map is reused on every call, and only the three keys are overwritten. Any other keys
        // a caller put through the returned map stay in it.
        if (reportCardData == null) {
            reportCardData = new HashMap<>();
        }
        reportCardData.put("cardType", getReportCardType());
        reportCardData.put("mmlType", getMmlType());
        reportCardData.put("entityType", getEntityType());
        return reportCardData;
    }

    /**
     * copy main params
     *
     * @param newViewEntry viewEntry
     */
    public void copyMainParamsFromNew(ViewEntry newViewEntry) {
        // The unique code, create time, extraData and report data are not copied, so the entry
        // keeps its own identity and card type.
        this.id = newViewEntry.id;
        this.templateId = newViewEntry.templateId;
        this.templateName = newViewEntry.templateName;
        this.cardTitleId = newViewEntry.cardTitleId;
        this.isEnabled = newViewEntry.isEnabled;
        this.isLastItem = newViewEntry.isLastItem;
        this.isStreamFinish = newViewEntry.isStreamFinish;
        this.isLoadingFinish = newViewEntry.isLoadingFinish;
        this.viewHeight = newViewEntry.viewHeight;
        this.isFromRecycler = newViewEntry.isFromRecycler;
        this.animateStatusInfo = newViewEntry.animateStatusInfo;
        this.isStop = newViewEntry.isStop;
        // When the newer entry's status is "GENERATING_STOP", this entry keeps its own card and
        // only sets its llmStatus to "GENERATING_FINAL". Otherwise it takes the newer card
        // reference.
        String curCardStatus = DialogCardEntryUtil.cardDialog2Status(newViewEntry);
        if ("GENERATING_STOP".equals(curCardStatus)) {
            card.getTemplateData().setKeyValue("llmStatus", "GENERATING_FINAL");
        } else {
            this.card = newViewEntry.card;
        }
        this.position = newViewEntry.position;
        // Copies the contents into this entry's own final map instead of sharing the other map.
        this.entryPropertyMap.clear();
        this.entryPropertyMap.putAll(newViewEntry.entryPropertyMap);
    }

    @Override
    public int describeContents() {
        // Zero is returned because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor's reads; entryPropertyMap and
        // reportCardData are left out.
        dest.writeInt(id);
        dest.writeInt(templateId);
        dest.writeString(templateName);
        dest.writeString(cardTitleId);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeByte((byte) (isLastItem ? 1 : 0));
        dest.writeByte((byte) (isStreamFinish ? 1 : 0));
        dest.writeByte((byte) (isLoadingFinish ? 1 : 0));
        dest.writeInt(viewHeight);
        dest.writeByte((byte) (isFromRecycler ? 1 : 0));
        dest.writeParcelable(animateStatusInfo, flags);
        dest.writeParcelable(card, flags);
        dest.writeString(unionCode);
        dest.writeInt(position);
        dest.writeLong(createTime);
        dest.writeBundle(extraData);
        dest.writeByte((byte) (isStop ? 1 : 0));
    }

    /**
     * 卡片停止操作，默认不做处理
     */
    public void stop() {
    }

}
