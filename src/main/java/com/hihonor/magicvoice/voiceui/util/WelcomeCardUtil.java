/*
 * Builds the welcome card for the voice conversation list and tracks how long each of its items
 * stays on screen. If welcome data is already cached, the caller gets it directly. If not, a
 * one-shot listener is registered with ChipDataManager, and when data arrives it builds the entry
 * and dispatches a control message to show the card. createWelcomeViewEntry and changeDisplayItems
 * choose which three items are displayed. welcomeCardVisible and welcomeCardInvisible keep the
 * entry's exposed-items map in step with those items and report exposure time through ChipReporter
 * when an item leaves view.
 */
package com.hihonor.magicvoice.voiceui.util;

import android.util.Pair;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.bean.chips.WelcomeData;
import com.hihonor.magicvoice.voiceui.chips.ChipDataManager;
import com.hihonor.magicvoice.voiceui.chips.ChipReporter;
import com.hihonor.magicvoice.voiceui.chips.ChipsUiPayload;
import com.hihonor.magicvoice.voiceui.floatview.CustomLinearLayoutManager;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.WelcomeViewEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class WelcomeCardUtil {
    private static final String TAG = "WelcomeCardUtil";

    /**
     * The text layout needs at least 2 items and shows at most 3. Every other layout needs 3 items
     * and shows exactly 3.
     */
    public static final int TYPE_TEXT_ITEMS_MIN_SIZE = 2;
    public static final int TYPE_TEXT_ITEMS_MAX_SIZE = 3;
    public static final int TYPE_IMAGE_TEXT_ITEMS_SIZE = 3;

    public static final String BUTTON_TYPE_MORE = "BUTTON_TYPE_MORE";
    public static final String BUTTON_TYPE_CHANGE = "BUTTON_TYPE_CHANGE";

    /**
     * Shared static listener handed to ChipDataManager while welcome data is pending. It
     * unregisters itself before doing anything else, so each registration produces at most one
     * show message.
     */
    private static ChipDataManager.WelcomeListener welcomeListener =
            new ChipDataManager.WelcomeListener() {
                @Override
                public void onWelcomeDataFetched(WelcomeData welcomeData) {
                    MvLog.info(TAG, "onWelcomeDataFetched");
                    unRegisterWelcomeDataListener();
                    Optional<WelcomeViewEntry> viewEntryOptional =
                            createWelcomeViewEntry(welcomeData);
                    if (viewEntryOptional.isPresent()) {
                        showWelcomeCard(viewEntryOptional.get());
                    } else {
                        // A show message is still dispatched when the data cannot produce a card,
                        // but it carries a null entry.
                        showWelcomeCard(null);
                    }
                }
            };

    /**
     * Returns empty while data is not yet cached. In that case the card arrives later through the
     * listener and showWelcomeCard, not through this return value.
     */
    public static Optional<WelcomeData> requestWelcomeData() {
        WelcomeData welcomeData = ChipDataManager.getInstance().getWelComeData();
        if (welcomeData == null) {
            MvLog.info(TAG, "welcomeData is null");
            registerWelcomeDataListener();
            return Optional.empty();
        }
        return Optional.of(welcomeData);
    }

    public static Optional<WelcomeViewEntry> createWelcomeViewEntry(WelcomeData welcomeData) {
        if (welcomeData == null) {
            MvLog.info(TAG, "createWelcomeViewEntry welcomeData is null");
            return Optional.empty();
        }
        // A null item list becomes an empty list, which then fails the size checks below and
        // yields no card.
        List<UniModel> uniModels =
                Optional.ofNullable(welcomeData)
                        .map(WelcomeData::getItems)
                        .orElse(new ArrayList<UniModel>());
        WelcomeViewEntry welcomeViewEntry = new WelcomeViewEntry(401, "WelcomeCard");
        welcomeViewEntry.setWelcomeData(welcomeData);
        int size = uniModels.size();
        MvLog.info(TAG, "cardType: %s, items size: %s", welcomeData.getLayoutType(), size);
        // 唯一标识卡片文本的cardType
        if (welcomeData.getLayoutType() == 50) {
            // Layout type 50 is the text card. With fewer than 2 items, no card is built.
            if (size < TYPE_TEXT_ITEMS_MIN_SIZE) {
                MvLog.info(TAG, "WelcomeCard text type not show");
                return Optional.empty();
            }
            // Caps the count at 3: 5 items give 3, 3 give 3, 2 give 2.
            int itemsSize =
                    size >= TYPE_TEXT_ITEMS_MAX_SIZE ? TYPE_TEXT_ITEMS_MAX_SIZE : size;
            // Shuffling the list from getItems randomizes which items appear first.
            // changeDisplayItems later rotates through that list's order.
            Collections.shuffle(uniModels);
            welcomeViewEntry.setDisplayItems(
                    uniModels.stream().limit(itemsSize).collect(Collectors.toList()));
        } else {
            // Non-text layouts need 3 items. For example, 2 items yield no card rather than a
            // partial one.
            if (size < TYPE_IMAGE_TEXT_ITEMS_SIZE) {
                MvLog.info(TAG, "WelcomeCard image type not show");
                return Optional.empty();
            }
            Collections.shuffle(uniModels);
            welcomeViewEntry.setDisplayItems(
                    uniModels.stream().limit(TYPE_IMAGE_TEXT_ITEMS_SIZE).collect(Collectors.toList()));
        }
        // The card carries only the template name and empty template data. The items themselves
        // travel on the view entry.
        UiConversationCard uiConversationCard = new UiConversationCard();
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        uiConversationCard.setTemplateName("WelcomeCard");
        uiConversationCard.setTemplateData(templateData);
        welcomeViewEntry.setCard(uiConversationCard);
        welcomeViewEntry.getExtraData().putBoolean("viewEntryNeedIgnore", true);
        return Optional.of(welcomeViewEntry);
    }

    private static void registerWelcomeDataListener() {
        MvLog.info(TAG, "registerWelcomeDataListener");
        ChipDataManager.getInstance().setWelcomeListener(welcomeListener);
    }

    private static void unRegisterWelcomeDataListener() {
        ChipDataManager.getInstance().setWelcomeListener(null);
    }

    /**
     * Wraps the entry, which may be null, in a ChipsUiPayload tagged CTL_SHOW_WELCOME_CARD. It is
     * sent as a CONTROL UI message through the platform dispatcher.
     */
    private static void showWelcomeCard(WelcomeViewEntry welcomeViewEntry) {
        MvLog.debug(TAG, "showWelcomeCard");
        ChipsUiPayload chipsUiPayload = new ChipsUiPayload();
        chipsUiPayload.setContent("CTL_SHOW_WELCOME_CARD");
        chipsUiPayload.setWelcomeViewEntry(welcomeViewEntry);
        chipsUiPayload.setIntent(null);
        VoiceKitMessage messageUi =
                VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, chipsUiPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(messageUi);
    }

    /**
     * 根据最后展示的内容重新计算下一组内容.
     *
     * @param viewEntry viewEntry
     */
    public static void changeDisplayItems(WelcomeViewEntry viewEntry) {
        // Replaces the three displayed items with the next three from the full item list, wrapping
        // around to the start. The position of the third displayed item marks where the last batch
        // ended. The entry must already hold at least three display items, because get(2) is read
        // unconditionally. If that item is not found in the list, indexOf gives -1 and the first
        // three items are taken.
        List<UniModel> uniModels =
                Optional.ofNullable(viewEntry)
                        .map(WelcomeViewEntry::getWelcomeData)
                        .map(WelcomeData::getItems)
                        .orElse(new ArrayList<UniModel>());
        // With fewer than 3 items there is no full batch to rotate to, so the display is left as
        // it is.
        if (uniModels == null || uniModels.size() < 3) {
            return;
        }
        int start = uniModels.indexOf(viewEntry.getDisPlayItems().get(2));
        List<UniModel> list = new ArrayList<>();
        int count = 3;
        int size = uniModels.size();
        // Example with 5 items: start 4 leaves 0 after it, giving items 0,1,2. Start 3 leaves 1,
        // giving 4,0,1. Start 2 leaves 2, giving 3,4,0. Start 1 leaves 3, giving 2,3,4.
        if (size - 1 - start == 0) {
            list.addAll(uniModels.subList(0, count));
        } else if (size - 1 - start < 3) {
            list.addAll(uniModels.subList(start + 1, size));
            list.addAll(uniModels.subList(0, count - (size - 1 - start)));
        } else {
            list.addAll(uniModels.subList(start + 1, start + 1 + count));
        }
        viewEntry.setDisplayItems(list);
        // Reconciles exposure tracking. Items rotated out are reported now, and new items start
        // their timers.
        welcomeCardVisible(viewEntry, "changeDisplayItems");
    }

    /**
     * Returns the first WelcomeViewEntry found. A null list or a list with no such entry gives
     * empty.
     */
    public static Optional<WelcomeViewEntry> getWelcomeViewEntry(List<ViewEntry> list) {
        if (list != null) {
            for (ViewEntry viewEntry : list) {
                if (viewEntry instanceof WelcomeViewEntry) {
                    WelcomeViewEntry welcomeViewEntry = (WelcomeViewEntry) viewEntry;
                    return Optional.of(welcomeViewEntry);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Treats the card as visible when the layout manager has a view attached at the entry's index
     * in list. That index is assumed to match its layout position. The flag is stored on the entry
     * before reporting, because welcomeCardVisible depends on it.
     */
    public static void onScrollStateIdle(
            List<ViewEntry> list, CustomLinearLayoutManager layoutManager) {
        getWelcomeViewEntry(list)
                .ifPresent(
                        entry -> {
                            int index = list.indexOf(entry);
                            if (layoutManager.findViewByPosition(index) != null) {
                                entry.setCardVisible(true);
                                welcomeCardVisible(entry, "onScrollStateIdle");
                            } else {
                                entry.setCardVisible(false);
                                welcomeCardInvisible(entry, "onScrollStateIdle");
                            }
                        });
    }

    /**
     * Unlike onScrollStateIdle, this leaves the entry's isCardVisible flag unchanged. A visible
     * notification therefore still does nothing unless an earlier scroll check set the flag.
     */
    public static void welcomeCardVisibleChanged(
            List<ViewEntry> list, boolean isVisible, String source) {
        getWelcomeViewEntry(list)
                .ifPresent(
                        entry -> {
                            if (isVisible) {
                                welcomeCardVisible(entry, source);
                            } else {
                                welcomeCardInvisible(entry, source);
                            }
                        });
    }

    /**
     * welcomeCard显示可见.
     *
     * @param welcomeViewEntry welcomeViewEntry
     * @param source source
     */
    public static void welcomeCardVisible(WelcomeViewEntry welcomeViewEntry, String source) {
        // Needs both an entry and its display items, since they are compared against the exposure
        // map below.
        if (welcomeViewEntry == null || welcomeViewEntry.getDisPlayItems() == null) {
            MvLog.error(TAG, "welcomeCardVisible invalid viewEntry");
            return;
        }
        MvLog.debug(
                TAG,
                "welcomeCardVisible from: %s, isCardVisible: %s",
                source,
                welcomeViewEntry.isCardVisible());
        // 没有展示不显示卡片全量上报
        if (!welcomeViewEntry.isCardVisible()) {
            return;
        }
        // 实时展示的内容
        List<UniModel> models = welcomeViewEntry.getDisPlayItems();
        // 内容曝光map
        Map<UniModel, Pair<Integer, Long>> map = welcomeViewEntry.getExposedItems();
        // 先判断已经在rv的内容有没有过滚动而不可见，如果不可见就全量上报一次，否则更新对应index
        Iterator<Map.Entry<UniModel, Pair<Integer, Long>>> iterator = map.entrySet().iterator();
        // Removing through the iterator avoids a ConcurrentModificationException while the map is
        // walked.
        while (iterator.hasNext()) {
            Map.Entry<UniModel, Pair<Integer, Long>> next = iterator.next();
            // 过滚动在rv中被移出
            if (!models.contains(next.getKey())) {
                Pair<Integer, Long> pair = next.getValue();
                if (pair != null) {
                    // Duration runs from when the item first became visible. The reported position
                    // is the index recorded at the last update.
                    long duration = System.currentTimeMillis() - pair.second;
                    reportItemExposedTime(next.getKey(), duration, pair.first, welcomeViewEntry);
                }
                iterator.remove();
            }
        }
        // 判断是否有新增内容，有的话开始记录
        for (UniModel uniModel : models) {
            // A newly shown item starts timing now, at its current index in the display list.
            if (!map.containsKey(uniModel)) {
                MvLog.debug(TAG, "welcomeCardVisible uniModel name: " + uniModel.getName());
                map.put(uniModel, new Pair<>(models.indexOf(uniModel), System.currentTimeMillis()));
            } else {
                // An item that stays visible keeps its original start time and gets only its index
                // refreshed. For example, an item moving from index 2 to 0 keeps timing from its
                // first appearance.
                Pair<Integer, Long> oldPair = map.get(uniModel);
                if (oldPair != null) {
                    // 已经在rv中可见过，可能发生index变化，只需要更新index即可
                    // 记录开始latch的时间
                    Pair<Integer, Long> pair = new Pair<>(models.indexOf(uniModel), oldPair.second);
                    map.put(uniModel, pair);
                    MvLog.debug(
                            TAG, "update old index: %s， new index: %s", oldPair.first, pair.first);
                }
            }
        }
    }

    /**
     * welcomeCard不可见.
     *
     * @param welcomeViewEntry welcomeViewEntry
     * @param source source
     */
    public static void welcomeCardInvisible(WelcomeViewEntry welcomeViewEntry, String source) {
        // Reports every tracked item with its elapsed time and empties the map. A later visible
        // call therefore starts fresh timers. The isCardVisible flag is not changed here.
        if (welcomeViewEntry == null || welcomeViewEntry.getExposedItems() == null) {
            MvLog.error(TAG, "welcomeCardInvisible invalid viewEntry");
            return;
        }
        MvLog.debug(TAG, "welcomeCardInvisible from: %s", source);
        Iterator<UniModel> iterator = welcomeViewEntry.getExposedItems().keySet().iterator();
        while (iterator.hasNext()) {
            UniModel uniModel = iterator.next();
            Pair<Integer, Long> pair = welcomeViewEntry.getExposedItems().get(uniModel);
            if (pair != null) {
                reportItemExposedTime(
                        uniModel, System.currentTimeMillis() - pair.second, pair.first, welcomeViewEntry);
            }
            // Clearing each entry after reporting prevents the same exposure from being reported
            // twice.
            iterator.remove();
        }
    }

    /**
     * Sends one exposure event using the welcome request id and the card's layout type as a
     * string.
     */
    private static void reportItemExposedTime(
            UniModel uniModel, long duration, int index, WelcomeViewEntry welcomeViewEntry) {
        MvLog.debug(
                TAG,
                "reportItemExposedTime name: %s, time: %s, position: %s",
                uniModel.getName(),
                duration,
                index);
        // Input method is "1" while the float window is in its start-temp state and "2" otherwise.
        // The click report below uses the same rule.
        String inputMethod = FloatWindowManager.getInstance().isInStartTempState() ? "1" : "2";
        // The entry must carry WelcomeData. Otherwise get throws NoSuchElementException, and a
        // null entry makes Optional.of throw.
        int layoutType =
                Optional.of(welcomeViewEntry)
                        .map(WelcomeViewEntry::getWelcomeData)
                        .map(WelcomeData::getLayoutType)
                        .get();
        ChipReporter.reportOnItemExposure(
                ChipDataManager.getInstance().getReqIdForWelcome(),
                "sms_yoyo_dialog",
                inputMethod,
                index,
                duration,
                uniModel,
                String.valueOf(layoutType));
    }

    /**
     * Reports a click on an item at the given position. not_is_more is passed through to
     * ChipReporter unchanged.
     */
    public static void reportOnItemClick(UniModel uniModel, int position, String not_is_more) {
        MvLog.debug(TAG, "reportOnItemClick name: %s, position: %s", uniModel.getName(), position);
        String inputMethod = FloatWindowManager.getInstance().isInStartTempState() ? "1" : "2";
        ChipReporter.reportOnItemClick(
                ChipDataManager.getInstance().getReqIdForWelcome(),
                "sms_yoyo_dialog",
                inputMethod,
                position,
                uniModel,
                not_is_more);
    }
}
