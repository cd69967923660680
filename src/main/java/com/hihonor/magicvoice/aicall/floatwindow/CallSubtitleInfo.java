package com.hihonor.magicvoice.aicall.floatwindow;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * What happened in the subtitle window during one call: its messages and the usage counts that
 * are reported when the call ends.
 */
public class CallSubtitleInfo {
    private ArrayList<AiCallMessage> mAIMessageList = new ArrayList<>();

    private int mEnterCount;

    private int mMuteCount;

    private int mUnMuteCount;

    private int mSendTextCount;

    private final Map<Integer, Integer> mPresuppositionCounts = new TreeMap<>();

    public ArrayList<AiCallMessage> getAIMessageList() {
        return mAIMessageList;
    }

    public void setAIMessageList(ArrayList<AiCallMessage> messageList) {
        mAIMessageList = messageList == null ? new ArrayList<>() : messageList;
    }

    public void plusEnterCount() {
        mEnterCount++;
    }

    public void plusMuteCount() {
        mMuteCount++;
    }

    public void plusUnMuteCount() {
        mUnMuteCount++;
    }

    public void plusSendTextCount() {
        mSendTextCount++;
    }

    /**
     * Counts one use of the preset reply at this index.
     *
     * @param presuppositionId index of the preset
     */
    public void plusPresuppositionId(int presuppositionId) {
        mPresuppositionCounts.merge(presuppositionId, 1, Integer::sum);
    }

    /**
     * @return the counts as the JSON content of the usage event
     */
    public String toReportString() {
        JSONObject json = new JSONObject();
        try {
            json.put("enterCount", mEnterCount);
            json.put("muteCount", mMuteCount);
            json.put("unMuteCount", mUnMuteCount);
            json.put("sendTextCount", mSendTextCount);
            JSONObject presets = new JSONObject();
            for (Map.Entry<Integer, Integer> entry : mPresuppositionCounts.entrySet()) {
                presets.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            json.put("presupposition", presets);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
