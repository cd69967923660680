/*
 * Holds a hand-off result made of three identifiers, an error code and message, and a ManualCmd.
 * Its toString gives a one-line dump of every field. Unlike the Payload classes beside it, this
 * class extends nothing.
 */
package com.hihonor.magicvoice.phoneaction.payload.manual;

public class HivoiceToManualResult {

    /**
     * deviceId, hwSessionId and hwMsgId start with fixed non-empty values, and errorCode and
     * errorMsg start with "0" and "OK". A new instance therefore carries all five until the
     * setters overwrite them.
     */
    private String deviceId = "867475040087286";

    private String hwSessionId = "75c451f1-0b06-4dd0-8c72-e73e09cb098f";

    private String hwMsgId = "0910180139";

    private String errorCode = "0";

    private String errorMsg = "OK";

    /**
     * cmd has no default and stays null until setCmd is called.
     */
    private ManualCmd cmd;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHwSessionId() {
        return hwSessionId;
    }

    public void setHwSessionId(String hwSessionId) {
        this.hwSessionId = hwSessionId;
    }

    public String getHwMsgId() {
        return hwMsgId;
    }

    public void setHwMsgId(String hwMsgId) {
        this.hwMsgId = hwMsgId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ManualCmd getCmd() {
        return cmd;
    }

    public void setCmd(ManualCmd cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while cmd is appended through its own
        // toString. A null cmd prints as the bare word null, for example ending in , cmd=null}.
        return "HivoiceToManualResult{"
                + "deviceId='" + deviceId + '\''
                + ", hwSessionId='" + hwSessionId + '\''
                + ", hwMsgId='" + hwMsgId + '\''
                + ", errorCode='" + errorCode + '\''
                + ", errorMsg='" + errorMsg + '\''
                + ", cmd=" + cmd
                + '}';
    }
}
