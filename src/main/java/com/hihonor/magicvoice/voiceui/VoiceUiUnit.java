/*
 * Defines the VOICE_UI unit on the message bus, which dispatches each incoming message's event
 * name through a SwitchCommand table. Only ASR_CORRECT has a handler, and that handler only logs.
 */
package com.hihonor.magicvoice.voiceui;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.BaseVaUnit;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.messagebus.tools.SwitchCommand;

/**
 * Voice UI Unit
 */
public class VoiceUiUnit extends BaseVaUnit {

    private static final String TAG = "VoiceUiUnit";

    private SwitchCommand commands = new SwitchCommand();

    public VoiceUiUnit() {
        // Keys are enum names, so process must look events up by name() to match.
        commands.addCommand(VaEvent.ASR_CORRECT.name(), this::handleAsrCorrect);
    }

    private void handleAsrCorrect() {
        MvLog.debug(TAG, "handleAsrCorrect");
    }

    @Override
    public VaUnitName unitName() {
        return VaUnitName.VOICE_UI;
    }

    @Override
    public void process(VaMessage message) {
        if (message == null) {
            MvLog.error(TAG, "process message is null");
            return;
        }
        // A message whose header or event is null throws here, since only the message itself is
        // checked.
        VaEvent vaEvent = message.getHeader().getEvent();
        MvLog.debug(TAG, "receive vaEvent:" + vaEvent);
        commands.process(vaEvent.name());
    }

    @Override
    public boolean isRunInMainThread() {
        return true;
    }
}
