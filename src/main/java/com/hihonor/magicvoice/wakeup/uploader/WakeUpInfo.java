/*
 * Holds one wakeup event as string fields of measurements and results, plus a numeric scene.
 * toJsonObject serialises it as one element of UploadInfo's "wakeups" array. Within this class,
 * only sound and isReady have setters, and the remaining fields are read through getters.
 */
package com.hihonor.magicvoice.wakeup.uploader;

import com.hihonor.magicvoice.wakeup.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WakeUpInfo {
    private static final String TAG = "WakeUpInfo";

    // 唤醒类别
    private String type = "";

    // 唤醒词
    private String text = "";

    // 时间戳
    private String time = "";

    // 场景
    private long scene;

    // asr识别结果
    private String asrResult = "";

    // 声纹识别结果
    private String vprResult = "";

    // 动作执行结果
    private String execResult = "";

    // 环境噪声
    private String noiseSPL = "";

    // 唤醒方向角
    private String angle = "";

    // 功放参考通路能量
    private String refEnergy = "";

    // 音量档位
    private String volumeDb = "";

    // 对应唤醒词的算分结果
    private String score = "";

    // 唤醒词声压级
    private String wakeupSPL = "";

    // 辅助唤醒二级模型分数
    private String toneScore1 = "";

    /**
     * Further auxiliary second-level model scores, serialised next to toneScore1.
     */
    private String toneScore2 = "";

    private String toneScore3 = "";

    private String toneScore4 = "";

    // 非唤醒词标签
    private String labels = "";

    /**
     * Serialised as "sound" together with a fixed "encode" of "opus".
     */
    private String sound = "";

    /**
     * Flag set by callers through setReady. It is never written into the JSON.
     */
    private boolean isReady;

    /**
     * text and time have getters but are not written into the JSON. scene is put as a number
     * rather than a string.
     */
    public JSONObject toJsonObject() {
        JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            root.put("scene", scene);
            root.put("asrResult", asrResult);
            root.put("vprResult", vprResult);
            root.put("execResult", execResult);
            root.put("noiseSPL", noiseSPL);
            root.put("angle", angle);
            root.put("refEnergy", refEnergy);
            root.put("volumeDb", volumeDb);
            root.put("score", score);
            root.put("wakeupSPL", wakeupSPL);
            root.put("toneScore1", toneScore1);
            root.put("toneScore2", toneScore2);
            root.put("toneScore3", toneScore3);
            root.put("toneScore4", toneScore4);
            root.put("labels", labels);
            root.put("sound", sound);
            // Constant label added to every record, whatever sound holds.
            root.put("encode", "opus");
        } catch (JSONException exception) {
            // Errors are only logged; the object filled up to the failing put is returned.
            Logger.error(TAG, "toJsonObject JSONException");
        }
        return root;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public long getScene() {
        return scene;
    }

    public String getAsrResult() {
        return asrResult;
    }

    public String getVprResult() {
        return vprResult;
    }

    public String getExecResult() {
        return execResult;
    }

    public String getNoiseSPL() {
        return noiseSPL;
    }

    public String getAngle() {
        return angle;
    }

    public String getRefEnergy() {
        return refEnergy;
    }

    public String getVolumeDb() {
        return volumeDb;
    }

    public String getScore() {
        return score;
    }

    public String getWakeupSPL() {
        return wakeupSPL;
    }

    public String getToneScore1() {
        return toneScore1;
    }

    public String getToneScore2() {
        return toneScore2;
    }

    public String getToneScore3() {
        return toneScore3;
    }

    public String getToneScore4() {
        return toneScore4;
    }

    public String getLabels() {
        return labels;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getSound() {
        return sound;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }
}
