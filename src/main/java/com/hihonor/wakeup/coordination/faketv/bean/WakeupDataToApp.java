/*
 * Carries one wakeup event between the wakeup service and a receiving app. fromIntent accepts only
 * WAKEUP_SERVICE_ACTION_WAKEUP2 and reads the HAL JSON in the wakeup_info extra twice. GsonUtil
 * maps it into WakeupInfo for the hotword, id, SPL and score, and JSONObject reads the phase and
 * the confirm result. fromAudioStream builds a lighter instance holding only a key phrase and a
 * result. getWakeupIntent turns either kind back into a WAKEUP_RECEIVER_ACTION intent and copies
 * the fields into IntentKey extras.
 */
package com.hihonor.wakeup.coordination.faketv.bean;

import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.wakeup.coordination.faketv.util.GsonUtil;
import com.hihonor.wakeup.coordination.faketv.util.TimesUtil;
import com.hihonor.wakeup.coordination.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒服务到互联app的数据
 */
public class WakeupDataToApp {

    private static final String TAG = "WakeupDataToApp";

    /*
     * 唤醒关键词
     */
    private String keyPhrase;

    /**
     * This is a number held as text, and the intent path stores "1".
     */
    private String startupMode;

    /**
     * Neither factory sets this, so it is false unless setMoreAudio is called.
     */
    private boolean isMoreAudio;

    /*
     * 确认阶段的唤醒结果
     */
    private boolean isResult;

    /**
     * The same string is also passed to TimesUtil to derive the report timestamp.
     */
    private String wakeupId;

    /*
     * HAL 上报的 JSON 数据
     */
    private String wakeUpInfoFromHal;

    /**
     * The constructor creates it, so it is non-null unless replaced through
     * setWakeUpInfoToHiVoice, and getWakeupIntent does not send it.
     */
    private WakeupDataInfo wakeUpInfoToHiVoice;

    /*
     * 唤醒阶段 arrive confirm
     */
    private String stage;

    /**
     * Neither factory fills this, and it is sent under KEY_EVENT as it stands.
     */
    private String event;

    /*
     * 唤醒词id
     */
    private int wuId;

    /**
     * This is set only through setWakeupMode and is sent under KEY_WAKEUP_MODE.
     */
    private String wakeupMode;

    public WakeupDataToApp() {
        wakeUpInfoToHiVoice = new WakeupDataInfo();
    }

    /**
     * 从唤醒广播中解析唤醒数据
     *
     * @param intent wakeup intent
     * @return wake up data
     */
    public static WakeupDataToApp fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        // Any other action yields null, including WAKEUP_SERVICE_ACTION_WAKEUP.
        if (WakeupConstants.WAKEUP_SERVICE_ACTION_WAKEUP2.equals(action)) {
            return getFromFarFiledWakeupIntent(intent);
        }
        return null;
    }

    private static WakeupDataToApp getFromFarFiledWakeupIntent(Intent intent) {
        String wakeupInfo = intent.getStringExtra(WakeupConstants.KEY_WAKEUP_INFO);
        // A missing or empty wakeup_info extra returns null before any parsing happens.
        if (TextUtils.isEmpty(wakeupInfo)) {
            return null;
        }
        String keyPhrase = null;
        String wakeupId = null;
        String wakeupSpl = null;
        String score = null;
        // If Gson gives no object, the key phrase, id, SPL and score stay null, but an instance
        // carrying the raw JSON is still returned.
        WakeupInfo info = GsonUtil.toBean(wakeupInfo, WakeupInfo.class);
        if (info != null) {
            keyPhrase = info.getHotword();
            wakeupId = info.getWakeupId();
            wakeupSpl = info.getWakeupSpl();
            score = info.getScore();
            Logger.debug(TAG, "keyPhrase = " + keyPhrase + ", wakeupId = " + wakeupId + ",wakeupSpl=" + wakeupSpl);
        }
        WakeupDataToApp wakeupData = new WakeupDataToApp();
        // The raw text is kept verbatim so getWakeupIntent can forward it under KEY_WAKEUP_INFO.
        wakeupData.wakeUpInfoFromHal = wakeupInfo;
        wakeupData.setKeyPhrase(keyPhrase);
        wakeupData.setWakeupId(wakeupId);
        try {
            // The text is parsed again because the phase and the result are not fields of
            // WakeupInfo. If it is not a JSON object, the exception is only logged, so stage stays
            // null and result stays false.
            JSONObject json = new JSONObject(wakeupInfo);
            // optString returns an empty string when wakeup_phase is absent, so in that case stage
            // is empty rather than null.
            wakeupData.setStage(json.optString(WakeupConstants.WAKEUP_PHASE));
            // The result counts only in the confirm phase. For example, phase "pre_wakeup" with
            // result true still gives false, while phase "confirm" with result true gives true.
            if (WakeupConstants.CONFIRM.equals(wakeupData.getStage())) {
                wakeupData.setResult(json.optBoolean(WakeupConstants.RESULT));
            } else {
                wakeupData.setResult(false);
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "getFromFarFiledWakeupIntent JSONException");
        }
        // String concatenation turns RecordType.DEFAULT (1) into "1".
        wakeupData.setStartupMode(WakeupConstants.RecordType.DEFAULT + "");
        wakeupData.getWakeUpInfoToHiVoice().setWakeupSpl(wakeupSpl);
        if (wakeupId != null) {
            // A null id skips this step and leaves the report timestamp at 0.
            long timeStamp = TimesUtil.dateToStamp(wakeupId);
            wakeupData.getWakeUpInfoToHiVoice().setWakeupReportTimeStamp(timeStamp);
        }
        // A null or empty score leaves the score field null.
        if (!TextUtils.isEmpty(score)) {
            wakeupData.getWakeUpInfoToHiVoice().setScore(score);
        }
        return wakeupData;
    }

    /**
     * 从音频流构造唤醒数据
     *
     * @param keyWord 唤醒关键词
     * @param result 唤醒结果
     * @return wakeupData extend from audio stream
     */
    public static WakeupDataToApp fromAudioStream(String keyWord, boolean result) {
        // Only the key phrase and the result are set. The stage, id, startup mode and raw JSON
        // stay null and go out as null extras in getWakeupIntent.
        WakeupDataToApp wakeupData = new WakeupDataToApp();
        wakeupData.setKeyPhrase(keyWord);
        wakeupData.setResult(result);
        return wakeupData;
    }

    /**
     * Null input is logged and returns null. Otherwise the intent is built from
     * WAKEUP_RECEIVER_ACTION and carries the wakeup data under the IntentKey keys.
     */
    public static Intent getWakeupIntent(WakeupDataToApp wakeupData) {
        if (wakeupData == null) {
            Logger.error(TAG, "can not create wakeup intent,wakeupData is null");
            return null;
        }
        Logger.debug(TAG, "enter getWakeupIntent wakeupData:" + wakeupData);
        // Each extra is read straight from the fields, and neither wuId nor wakeUpInfoToHiVoice is
        // included.
        return new Intent(WakeupConstants.WAKEUP_RECEIVER_ACTION)
                .putExtra(WakeupConstants.IntentKey.KEY_PHRASE, wakeupData.keyPhrase)
                .putExtra(WakeupConstants.IntentKey.KEY_STARTUP_MODE, wakeupData.startupMode)
                .putExtra(WakeupConstants.IntentKey.KEY_BOOL_MORE_AUDIO, wakeupData.isMoreAudio)
                .putExtra(WakeupConstants.IntentKey.KEY_BOOL_RESULT, wakeupData.isResult)
                .putExtra(WakeupConstants.IntentKey.KEY_WAKEUP_STAGE, wakeupData.stage)
                .putExtra(WakeupConstants.IntentKey.KEY_WAKEUP_ID, wakeupData.wakeupId)
                .putExtra(WakeupConstants.IntentKey.KEY_WAKEUP_INFO, wakeupData.wakeUpInfoFromHal)
                .putExtra(WakeupConstants.IntentKey.KEY_WAKEUP_MODE, wakeupData.wakeupMode)
                .putExtra(WakeupConstants.IntentKey.KEY_EVENT, wakeupData.event);
    }

    public String getKeyPhrase() {
        return keyPhrase;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getWakeUpInfoFromHal() {
        return wakeUpInfoFromHal;
    }

    public String getWakeupMode() {
        return wakeupMode;
    }

    public void setWakeupMode(String wakeupMode) {
        this.wakeupMode = wakeupMode;
    }

    public void setKeyPhrase(String keyPhrase) {
        this.keyPhrase = keyPhrase;
    }

    public boolean isMoreAudio() {
        return isMoreAudio;
    }

    public void setMoreAudio(boolean moreAudio) {
        isMoreAudio = moreAudio;
    }

    public boolean isResult() {
        return isResult;
    }

    public void setResult(boolean result) {
        isResult = result;
    }

    public String getStartupMode() {
        return startupMode;
    }

    public void setStartupMode(String startupMode) {
        this.startupMode = startupMode;
    }

    public String getWakeupId() {
        return wakeupId;
    }

    public void setWakeupId(String wakeupId) {
        this.wakeupId = wakeupId;
    }

    public WakeupDataInfo getWakeUpInfoToHiVoice() {
        return wakeUpInfoToHiVoice;
    }

    public void setWakeUpInfoToHiVoice(WakeupDataInfo wakeUpInfoToHiVoice) {
        this.wakeUpInfoToHiVoice = wakeUpInfoToHiVoice;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getWuId() {
        return wuId;
    }

    public void setWuId(int wuId) {
        this.wuId = wuId;
    }

    @Override
    public String toString() {
        return "WakeupDataToApp{"
            + "keyPhrase='" + keyPhrase + '\''
            + ", isMoreAudio=" + isMoreAudio
            + ", isResult=" + isResult
            + ", startupMode='" + startupMode + '\''
            + ", wakeupId='" + wakeupId + '\''
            + ", event='" + event + '\''
            + ", wakeUpInfoToHiVoice=" + wakeUpInfoToHiVoice
            + '}';
    }
}
