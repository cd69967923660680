/*
 * Stores recent task cards in a database and rebuilds them as view entries for a history list.
 * saveRecentTaskRecord serializes a ViewEntry to JSON keyed by its create time.
 * getFrontTaskRecords starts a query and, for QUERY_FRONT_RECORD, arms a one-shot latch;
 * dealSuccessRecords or dealFailRecord then fills historyEntry and releases the latch, while
 * getHistoryEntry waits on it. firstRecordTime holds the paging cursor: the time of the last
 * record in a full page, or 0 when no earlier page exists.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.chatrecord;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskDbManager;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskRecord;
import com.hihonor.magicvoice.voiceui.fullscreen.chatrecord.db.skilldb.RecentTaskRequestListener;
import com.hihonor.magicvoice.voiceui.interaction.api.template.AnimateStatusInfo;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.cncharacter.CnCharacterViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.idiom.IdiomViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.idiomslist.IdiomsListViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.media.JsViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.poem.PoemViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.poemlist.PoemsViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.render.RenderBaikeViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.stock.StockViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.subviewcontainer.SubViewContainerCardViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.timer.TimerViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.translate.TranslationViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.view.template.weather.WeatherViewEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class RecentTaskRecordManager {
    public static final String ENTRY_NEED_IGNORE = "viewEntryNeedIgnore";
    public static final String FRONT_HISTORY_CARD = "frontHistoryCard";
    private static final long GET_RECORD_MAX_TIME = 1500;
    public static final String QUERY_FRONT_RECORD = "queryFrontRecord";
    private static final String TAG = "RecentTaskRecordManager";
    /**
     * Created per QUERY_FRONT_RECORD query and never reset to null, so once counted down, later
     * getHistoryEntry calls return at once until a new query arms a fresh latch.
     */
    private CountDownLatch countDownLatch;
    /**
     * Shared result list, cleared at the start of each query and rebuilt by the deal callbacks.
     */
    private List<ViewEntry> historyEntry;
    private boolean isFirstReload;
    private final int queryLimit;
    private RecentTaskDbManager dbManager;
    /**
     * volatile, since it is written from the query and result paths and read through
     * hasFrontRecord.
     */
    private volatile long firstRecordTime;
    private String typePage;
    private AnimateStatusInfo animateStatusInfo;

    public RecentTaskRecordManager() {
        this.queryLimit = 20;
        this.firstRecordTime = 0;
        this.historyEntry = new ArrayList<>();
        this.isFirstReload = true;
        this.typePage = "Normal";
        // Old records are pruned each time a manager is constructed.
        this.dbManager = RecentTaskDbManager.getInstance();
        this.dbManager.tryDeleteTimeoutRecord();
        this.animateStatusInfo = new AnimateStatusInfo();
        // One AnimateStatusInfo instance is attached to every entry this class builds, so changing
        // it affects all of them.
        this.animateStatusInfo.setAnimateStatus(2);
    }

    public void getFrontTaskRecords(RecentTaskRequestListener listener, long time, String tag) {
        MvLog.info(TAG, "getFrontTaskRecords tag\uff1a" + tag + "  time: " + time);
        if (TextUtils.equals(QUERY_FRONT_RECORD, tag)) {
            // A query whose latch is still pending is ignored, so a second QUERY_FRONT_RECORD
            // request cannot replace the latch another thread may be waiting on.
            if (this.countDownLatch != null && this.countDownLatch.getCount() > 0) {
                MvLog.warn(TAG, "getFrontTaskRecords repeat!");
                return;
            }
            this.countDownLatch = new CountDownLatch(1);
        }
        // The requested time becomes the cursor right away; the result callbacks later overwrite
        // it or reset it to 0.
        setFirstRecordTime(time);
        this.historyEntry.clear();
        // Page size is 20, the same threshold addFrontRecordViewEntry uses to decide whether more
        // records exist.
        this.dbManager.getFrontTaskRecords(listener, time, this.typePage, 20, tag);
    }

    public void saveRecentTaskRecord(ViewEntry viewEntry, boolean autoDisable) {
        // null entries and template 115 are not saved.
        if (viewEntry != null && viewEntry.getTemplateId() != 115) {
            if (!autoDisable) {
                // disable runs before serialization, so whatever state it changes is captured in
                // the stored JSON.
                viewEntry.disable();
            }
            MvLog.info(TAG, "save record: viewEntry id = " + viewEntry.getTemplateId());
            // Class loaders are cleared on the extra bundle and on each template data bundle
            // before serialization; when the card, template data or list is missing, the empty
            // default list makes this a no-op.
            Optional.of(viewEntry).map(ViewEntry::getExtraData).ifPresent(bundle -> bundle.setClassLoader(null));
            ((List) Optional.of(viewEntry).map(ViewEntry::getCard).map(card -> card.getTemplateData())
                    .map(data -> data.getDataList()).orElse(new ArrayList<>()))
                    .forEach((Consumer<Bundle>) bundle -> bundle.setClassLoader(null));
            RecentTaskRecord recentTaskRecord = new RecentTaskRecord();
            // The create time is the record key; deleteRecord removes a record by the same value.
            recentTaskRecord.setTime(viewEntry.getCreateTime());
            recentTaskRecord.setType(viewEntry.getTemplateId());
            recentTaskRecord.setTypePage(this.typePage);
            recentTaskRecord.setBizData(JsonUtil.beanToJson(viewEntry));
            this.dbManager.addRecentTaskRecord(recentTaskRecord, autoDisable);
        }
    }

    public void saveRecord(RecentTaskRecord record, boolean autoDisable) {
        this.dbManager.addRecentTaskRecord(record, autoDisable);
    }

    public void deleteRecord(ViewEntry viewEntry) {
        long key = viewEntry.getCreateTime();
        this.dbManager.deleteRecordWithTime(key);
    }

    /**
     * Compares the tag hash first and confirms with equals. FRONT_HISTORY_CARD builds the single
     * expand card, QUERY_FRONT_RECORD converts the loaded records, and any other tag changes
     * nothing, yet all three still count down a pending latch.
     */
    public void dealSuccessRecords(List<RecentTaskRecord> records, String tag) {
        MvLog.info(TAG, tag + " dealSuccessRecords");
        char c = 65535;
        int hashCode = tag.hashCode();
        if (hashCode != -1910245902) {
            if (hashCode == 1143402459 && tag.equals(FRONT_HISTORY_CARD)) {
                c = 0;
            }
        } else if (tag.equals(QUERY_FRONT_RECORD)) {
            c = 1;
        }
        if (c != 0) {
            if (c == 1) {
                addFrontRecordViewEntry(records);
            }
        } else {
            addHistoryExpandCardViewEntry();
        }
        if (this.countDownLatch != null) {
            this.countDownLatch.countDown();
        }
    }

    public void dealFailRecord(String tag) {
        MvLog.error(TAG, tag + " request record failed");
        // Releasing the latch on failure keeps getHistoryEntry from waiting out the full 1500 ms;
        // historyEntry stays as cleared by the query.
        if (TextUtils.equals(QUERY_FRONT_RECORD, tag) && this.countDownLatch != null) {
            this.countDownLatch.countDown();
        }
        if (TextUtils.equals(QUERY_FRONT_RECORD, tag) || TextUtils.equals(FRONT_HISTORY_CARD, tag)) {
            // A failed load leaves no cursor, so hasFrontRecord reports false.
            setFirstRecordTime(0);
        }
    }

    /**
     * Replaces the list with one card of template 211 that has empty template data and shares the
     * common animation status.
     */
    private void addHistoryExpandCardViewEntry() {
        this.historyEntry.clear();
        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateName("HistoryRecordCard");
        uiConversationCard.setTemplateData(new UiConversationCard.TemplateData());
        ViewEntry viewEntry = new ViewEntry(211, uiConversationCard.getTemplateName());
        viewEntry.setAnimateStatusInfo(this.animateStatusInfo);
        viewEntry.setCard(uiConversationCard);
        this.historyEntry.add(viewEntry);
    }

    private void addFrontRecordViewEntry(List<RecentTaskRecord> records) {
        this.historyEntry.clear();
        // A short page means no earlier records remain, so the cursor is set to 0. Example: 20
        // records whose last time is T give firstRecordTime T, and the next query can pass T; 12
        // records give 0.
        if (records.size() < 20) {
            setFirstRecordTime(0);
        } else {
            setFirstRecordTime(records.get(records.size() - 1).getTime());
        }
        // Walks backwards, so historyEntry holds the records in the reverse of the order the
        // database returned them.
        for (int i = records.size() - 1; i >= 0; i--) {
            recordConvertToViewEntry(records.get(i));
        }
    }

    private void recordConvertToViewEntry(RecentTaskRecord record) {
        ViewEntry viewEntry;
        // Type 199 stores a UiConversationCard as JSON, which is wrapped in a disabled JsViewEntry
        // that does not scroll to the bottom, with its create time copied from the record.
        if (record.getType() == 199) {
            UiConversationCard card = GsonUtils.toBean(record.getBizData(), UiConversationCard.class);
            if (card != null) {
                JsViewEntry jsViewEntry = new JsViewEntry(199, card.getTemplateName());
                jsViewEntry.setScrollBottom(false);
                jsViewEntry.disable();
                jsViewEntry.setCard(card);
                viewEntry = jsViewEntry;
            } else {
                viewEntry = null;
            }
            if (viewEntry != null) {
                viewEntry.setCreateTime(record.getTime());
            }
        } else {
            viewEntry = getCardViewEntry(record.getType(), record.getBizData());
        }
        // Records whose JSON does not parse are logged and skipped, so historyEntry can hold fewer
        // entries than records.
        if (viewEntry == null) {
            MvLog.error(TAG, "recordConvertToViewEntry, viewEntry is null");
            return;
        }
        // Every rebuilt history entry is disabled, whatever state was saved.
        viewEntry.setEnabled(false);
        viewEntry.setAnimateStatusInfo(this.animateStatusInfo);
        this.historyEntry.add(viewEntry);
    }

    public List<ViewEntry> getHistoryEntry() {
        if (this.countDownLatch == null) {
            // Without a query ever armed, the list is returned as is, with no waiting.
            return this.historyEntry;
        }
        try {
            // Blocks the caller for up to 1500 ms. On timeout or interrupt, an empty list is
            // returned.
            if (this.countDownLatch.await(GET_RECORD_MAX_TIME, TimeUnit.MILLISECONDS)) {
                MvLog.debug(TAG, "getHistoryEntry success");
            } else {
                MvLog.debug(TAG, "getHistoryEntry timeout");
                return new ArrayList<>();
            }
        } catch (InterruptedException e) {
            MvLog.error(TAG, "getHistoryEntry timeout");
            return new ArrayList<>();
        }
        return this.historyEntry;
    }

    public void setFirstRecordTime(long time) {
        this.firstRecordTime = time;
    }

    public long getFirstRecordTime() {
        return this.firstRecordTime;
    }

    public void setTypePage(String typePage) {
        this.typePage = typePage;
    }

    public boolean hasFrontRecord() {
        // 0 is the value the callbacks use for no earlier page, so any nonzero cursor means more
        // records can be loaded.
        return getFirstRecordTime() != 0;
    }

    public boolean isFirstReload() {
        return this.isFirstReload;
    }

    public void setFirstReload(boolean firstReload) {
        this.isFirstReload = firstReload;
    }

    /**
     * Maps a stored template id to the ViewEntry subclass its JSON is parsed into; ids not listed
     * here fall back to plain ViewEntry.
     */
    private ViewEntry getCardViewEntry(int templateId, String data) {
        if (templateId == 49) {
            return (ViewEntry) getViewEntryFromJsonString(data, TranslationViewEntry.class);
        }
        if (templateId == 60) {
            return (ViewEntry) getViewEntryFromJsonString(data, SubViewContainerCardViewEntry.class);
        }
        if (templateId == 107) {
            return (ViewEntry) getViewEntryFromJsonString(data, TimerViewEntry.class);
        }
        if (templateId == 209) {
            return (ViewEntry) getViewEntryFromJsonString(data, IdiomViewEntry.class);
        }
        if (templateId != 210) {
            switch (templateId) {
                case 201:
                    return (ViewEntry) getViewEntryFromJsonString(data, WeatherViewEntry.class);
                case 202:
                    return (ViewEntry) getViewEntryFromJsonString(data, StockViewEntry.class);
                case 203:
                    return (ViewEntry) getViewEntryFromJsonString(data, RenderBaikeViewEntry.class);
                default:
                    switch (templateId) {
                        case 205:
                            return (ViewEntry) getViewEntryFromJsonString(data, IdiomsListViewEntry.class);
                        case 206:
                            return (ViewEntry) getViewEntryFromJsonString(data, CnCharacterViewEntry.class);
                        case 207:
                            return (ViewEntry) getViewEntryFromJsonString(data, PoemViewEntry.class);
                        default:
                            return getViewEntryFromJsonString(data, ViewEntry.class);
                    }
            }
        } else {
            return (ViewEntry) getViewEntryFromJsonString(data, PoemsViewEntry.class);
        }
    }

    private <T> T getViewEntryFromJsonString(String data, Class<T> cls) {
        // A parse failure gives an empty Optional, turned into null here so callers can skip the
        // record.
        return JsonUtil.jsonToBean(data, cls).orElse(null);
    }
}
