/*
 * Payload carrying one confirmation flag that is read and written through a single accessor pair.
 * A new instance holds false, which means the command is not run.
 */
package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class SimulatingCom extends Payload {
    /**
     * confirmRunCmd 确认指令执行标识
     * true 执行
     * false 不执行
     */
    private boolean confirmRunCmd;

    public boolean isConfirmRunCmd() {
        return confirmRunCmd;
    }

    public void setConfirmRunCmd(boolean confirmRunCmd) {
        this.confirmRunCmd = confirmRunCmd;
    }
}
