/*
 * Registers a message-bus unit under the WAKEUP name. Its process method logs a null message as an
 * error and ignores it, and logs each event that reaches the switch as unknown.
 */
package com.hihonor.magicvoice.wakeup;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.BaseVaUnit;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;

public class WakeupUnit extends BaseVaUnit {
    private static final String TAG = "WakeupUnit";

    public WakeupUnit() {
    }

    @Override
    public VaUnitName unitName() {
        return VaUnitName.WAKEUP;
    }

    @Override
    public void process(VaMessage message) {
        if (message == null) {
            MvLog.error(TAG, "process message is null");
            return;
        }
        VaEvent event = message.getHeader().getEvent();
        switch (event) {
            default:
                MvLog.warn(TAG, "Unknown eventType: " + event);
                break;
        }
    }
}
