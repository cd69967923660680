/*
 * Carries an alarm command and its results. It holds which alarms to target (index list,
 * condition, number conditions, range type), the switch state to apply, time parameters for
 * created alarms, and the voice responses collected after execution. Gson key mappings rename
 * indexs to "index", responses to "response" and alarmNumberConditions to "alarmNumberCondition".
 * When the object is built through its constructor, the list fields start as empty ArrayLists.
 * Getters hand out the live lists, so a caller that adds to one changes this payload. The two
 * nested types, TimeParam and Response, describe each alarm time and each reply.
 */
package com.hihonor.magicvoice.phoneaction.payload.clock;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟数据封装类。
 */
@SuppressWarnings("HiddenAbstractMethod")
public class AlarmPayload extends Payload {
    // 指令打开关闭闹钟时转换回复值
    private String responseTextProvider;

    private String rangeType;

    // 需要打开/关闭闹钟的集合
    @SerializedName("index")
    private List<Integer> indexs = new ArrayList<>();

    // 所有闹钟条件--全部、第一个、倒数第一个等。
    private int condition;

    /**
     * Has no setter, so it stays false unless set reflectively, for example by Gson. It is read
     * through isFollow() and printed by toString.
     */
    private boolean isFollow = false;

    // 闹钟的开关。0代表关，1代表开。
    private int alarmSwitchState;

    // 关闭闹钟的闭环功能。
    private int uploadFlag;

    // 标记是否走老接口
    private boolean isOldInterface;

    // 执行结果集合
    @SerializedName("response")
    private List<Response> responses = new ArrayList<>();

    /**
     * 获取创建的闹钟的时间、是否重复等信息--重复或者不重复闹钟用到过
     */
    private List<TimeParam> timeParams = new ArrayList<>();

    /**
     * 闹钟条件集合-如全部、第一个、倒数第一个
     */
    @SerializedName("alarmNumberCondition")
    private List<String> alarmNumberConditions = new ArrayList<>();

    public String getRangeType() {
        return rangeType;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public String getResponseTextProvider() {
        return this.responseTextProvider;
    }

    public void setResponseTextProvider(String responseTextProvider) {
        this.responseTextProvider = responseTextProvider;
    }

    /**
     * Returns the live list, not a copy. The getter name matches the JSON key "index" rather than
     * the field name.
     */
    public List<Integer> getIndex() {
        return this.indexs;
    }

    /**
     * Replaces the list reference outright, so passing null makes getIndex return null.
     */
    public void setIndexList(List<Integer> indexs) {
        this.indexs = indexs;
    }

    public int getCondition() {
        return this.condition;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getAlarmSwitchState() {
        return this.alarmSwitchState;
    }

    /**
     * No range check is made here, so values other than 0 and 1 are stored as given.
     */
    public void setAlarmSwitchState(int alarmSwitchState) {
        this.alarmSwitchState = alarmSwitchState;
    }

    public int getUploadFlag() {
        return this.uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public boolean isOldInterface() {
        return this.isOldInterface;
    }

    public void setOldInterface(boolean oldInterface) {
        this.isOldInterface = oldInterface;
    }

    public List<Response> getResponses() {
        return this.responses;
    }

    public void setResponses(List<Response> response) {
        this.responses = response;
    }

    public List<TimeParam> getTimeParams() {
        return this.timeParams;
    }

    public void setTimeParams(List<TimeParam> timeParams) {
        this.timeParams = timeParams;
    }

    /**
     * Returns the list stored in alarmNumberConditions, which is the field Gson maps to
     * "alarmNumberCondition".
     */
    public List<String> getAlarmNumberCondition() {
        return this.alarmNumberConditions;
    }

    public void setAlarmNumberConditions(List<String> alarmNumberCondition) {
        this.alarmNumberConditions = alarmNumberCondition;
    }

    /**
     * 判断是否需要替换响应消息
     * @return 是否替换响应消息
     */
    public boolean isNeedReplaceResponse() {
        // Performs a case-sensitive match against the literal "APP". Calling equals on the
        // constant means a null provider yields false instead of throwing. For example, "APP"
        // gives true, while "app" or null gives false.
        return "APP".equals(responseTextProvider);
    }

    @Override
    public String toString() {
        // Prints the list fields under their JSON key names (index, response,
        // alarmNumberCondition) rather than their Java field names. Each list renders through its
        // own toString.
        return "AlarmPayload{"
            + "rangeType='" + rangeType + '\''
            + ", responseTextProvider='" + responseTextProvider + '\''
            + ", condition=" + condition
            + ", alarmSwitchState=" + alarmSwitchState
            + ", uploadFlag=" + uploadFlag
            + ", isOldInterface=" + isOldInterface
            + ", isFollow=" + isFollow
            + ", index=" + indexs
            + ", response=" + responses
            + ", timeParams=" + timeParams
            + ", alarmNumberCondition=" + alarmNumberConditions
            + '}';
    }

    /**
     * 封装不同闹钟时间参数的内部类。
     *
     */
    public static class TimeParam {
        /**
         * All five TimeParam fields default to empty strings rather than null. A freshly
         * constructed instance therefore returns "" from every getter until a setter stores
         * something else.
         */
        private String repeat = "";

        private String time = "";

        private String start = "";

        private String end = "";

        private String alarmName = "";

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getAlarmName() {
            return alarmName;
        }

        public void setAlarmName(String alarmName) {
            this.alarmName = alarmName;
        }

        @Override
        public String toString() {
            return "TimeParam{"
                + "repeat='" + repeat + '\''
                + ", time='" + time + '\''
                + ", start='" + start + '\''
                + ", end='" + end + '\''
                + ", alarmName='" + alarmName + '\''
                + '}';
        }
    }

    /**
     * 语音回复信息。
     */
    public static class Response {
        /**
         * A numeric result code, unlike the String resultCode held by AppResponse and
         * CommonResponse.
         */
        private int resultCode;

        private String ttsText;

        private String displayText;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getTtsText() {
            return ttsText;
        }

        public void setTtsText(String ttsText) {
            this.ttsText = ttsText;
        }

        public String getDisplayText() {
            return displayText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }
    }


}
