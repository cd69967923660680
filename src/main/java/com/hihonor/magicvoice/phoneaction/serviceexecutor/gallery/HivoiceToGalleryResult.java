/*
 * Carries a command for a gallery result next to fixed default fields; only cmd can be set, and
 * toString shows only cmd.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.gallery;

public class HivoiceToGalleryResult {
    private String deviceId = "";

    private String hwSessionId = "";

    private String hwMsgId = "1";

    private String errorCode = "0";

    private String errorMsg = "OK";

    private String cmd;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "HivoiceToGalleryResult{" + ", cmd='" + cmd + '\'' + '}';
    }
}
