package com.dorbebex.hiassistant.platform.commonaction.payload.system;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of System.ClearDialogHistory.
 */
public class ClearDialogHistory extends Payload {
    private boolean isNeedClearHistory;

    public boolean isNeedClearHistory() {
        return isNeedClearHistory;
    }

    public void setNeedClearHistory(boolean isNeedClearHistory) {
        this.isNeedClearHistory = isNeedClearHistory;
    }

}
