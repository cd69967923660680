/*
 * Picks suggestion chips for the voice UI from the chip data manager. It uses the wake-up list
 * while the float window is in its start temporary state, and the dialog list otherwise. If the
 * cached list is null or empty, it installs a one-shot listener and returns empty. When chips are
 * fetched later, the listener removes itself, chooses a list by the same state check, and sends a
 * show-chips control message through the dispatcher. Entries hold three to five chips; shorter
 * lists produce nothing. Exposure and click reports tag the same state as scene "1" or "2".
 */
package com.hihonor.magicvoice.voiceui.util;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.chips.ChipDataManager;
import com.hihonor.magicvoice.voiceui.chips.ChipReporter;
import com.hihonor.magicvoice.voiceui.chips.ChipsUiPayload;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry.ChipsEntry;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/** 气泡工具类 */
public class ChipsUtil {
    private static final String TAG = "ChipsUtil";

    private static final int CHIPS_DISPLAY_MAX_SIZE = 5;

    private static final int CHIPS_DISPLAY_MIN_SIZE = 3;

    /**
     * One static instance, set into and cleared from the manager's single listener slot.
     */
    private static ChipDataManager.ChipListener chipListener =
            new ChipDataManager.ChipListener() {
                @Override
                public void onChipsFetched(List<UniModel> wakeUpChips, List<UniModel> dialogChips) {
                    // Unregisters first, so a later fetch does not show chips again. The float
                    // window state is read when the callback runs, not when the request was made.
                    unRegisterChipsListener();
                    boolean isInStartTempState = FloatWindowManager.getInstance().isInStartTempState();
                    MvLog.info(TAG, "onChipsFetched isInStartTempState: " + isInStartTempState);
                    Optional<ChipsEntry> chipsEntryOptional;
                    if (isInStartTempState) {
                        chipsEntryOptional = createChipsEntry(wakeUpChips);
                    } else {
                        chipsEntryOptional = createChipsEntry(dialogChips);
                    }
                    chipsEntryOptional.ifPresent(ChipsUtil::showChips);
                }
            };

    /**
     * 请求chips数据
     *
     * @return chips数据
     */
    public static Optional<ChipsEntry> requestChipsData() {
        boolean isInStartTempState = FloatWindowManager.getInstance().isInStartTempState();
        MvLog.info(TAG, "isInStartTempState: " + isInStartTempState);
        List<UniModel> chipsData;
        if (isInStartTempState) {
            chipsData = ChipDataManager.getInstance().getChipListForWakeUp();
        } else {
            chipsData = ChipDataManager.getInstance().getChipListForDialog();
        }

        // Only a null or empty list registers the listener. A list of one or two chips returns
        // empty from createChipsEntry without waiting for a fetch.
        if (chipsData == null || chipsData.size() == 0) {
            MvLog.info(TAG, "chipsData is empty");
            // 如果是空的，需要注册监听器，等待取数回调后，主动发送消息给气泡UI显示
            registerChipsListener();
            return Optional.empty();
        }
        return createChipsEntry(chipsData);
    }

    private static Optional<ChipsEntry> createChipsEntry(List<UniModel> chipsData) {
        if (chipsData == null) {
            MvLog.info(TAG, "chipsData is null");
            return Optional.empty();
        }
        int chipsSize = chipsData.size();
        MvLog.info(TAG, "chips size: " + chipsSize);

        // Example: 2 chips gives Optional.empty, and no chips are shown.
        if (chipsSize < CHIPS_DISPLAY_MIN_SIZE) {
            return Optional.empty();
        }

        // Example: 7 chips gives 5, 4 gives 4, and 3 gives 3.
        int demandSize = chipsSize >= CHIPS_DISPLAY_MAX_SIZE ? CHIPS_DISPLAY_MAX_SIZE : chipsSize;
        ChipsEntry chipsEntry = new ChipsEntry();
        // Keeps the first demandSize chips in list order.
        chipsEntry.setChipsDataList(chipsData.stream().limit(demandSize).collect(Collectors.toList()));
        return Optional.of(chipsEntry);
    }

    private static void registerChipsListener() {
        MvLog.debug(TAG, "registerChipsListener");

        // Replaces whatever listener the manager held before.
        ChipDataManager.getInstance().setChipListener(chipListener);
    }

    private static void unRegisterChipsListener() {
        MvLog.debug(TAG, "unRegisterChipsListener");

        ChipDataManager.getInstance().setChipListener(null);
    }

    private static void showChips(ChipsEntry chipsEntry) {
        MvLog.debug(TAG, "showChips");

        ChipsUiPayload chipsUiPayload = new ChipsUiPayload();
        // Command string that the UI side reads. The intent is left null because the entry carries
        // all the data.
        chipsUiPayload.setContent("CTL_SHOW_CHIPS");
        chipsUiPayload.setChipsEntry(chipsEntry);
        chipsUiPayload.setIntent(null);
        VoiceKitMessage uiMessage =
                VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, chipsUiPayload);
        // Hands the control message to the dispatcher, the same path used for other UI messages.
        PlatformAppMgr.DISPATCHER.onReceiveMsg(uiMessage);
    }

    /**
     * 气泡曝光数据上报
     *
     * @param chip         气泡信息
     * @param exposureTime 曝光时长
     * @param position     气泡序号
     */
    public static void reportOnItemExposure(UniModel chip, long exposureTime, int position) {
        // chip must be non-null, because getName is called on it directly.
        MvLog.debug(
                TAG,
                "reportOnItemExposure name: %s, exposureTime: %s, position: %s",
                chip.getName(),
                exposureTime,
                position);
        // Scene "1" while in the start temporary state, otherwise "2". The click report below uses
        // the same mapping.
        String sceneId =
                FloatWindowManager.getInstance().isInStartTempState()
                        ? "1"
                        : "2";
        // Uses the manager's current request id, so the report is tied to the latest chip fetch.
        // The final argument is passed empty.
        ChipReporter.reportOnItemExposure(
                ChipDataManager.getInstance().getReqIdForChip(),
                "sms_yoyo_chips",
                sceneId,
                position,
                exposureTime,
                chip,
                "");
    }

    /**
     * 气泡点击数据上报
     *
     * @param chip     气泡信息
     * @param position 气泡序号
     */
    public static void reportOnItemClick(UniModel chip, int position) {
        MvLog.debug(
                TAG, "reportOnItemClick name: %s, position: %s", chip.getName(), position);
        String sceneId =
                FloatWindowManager.getInstance().isInStartTempState()
                        ? "1"
                        : "2";
        ChipReporter.reportOnItemClick(
                ChipDataManager.getInstance().getReqIdForChip(),
                "sms_yoyo_chips",
                sceneId,
                position,
                chip,
                "");
    }
}
