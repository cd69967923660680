/*
 * Handles results of commands without strategies. It stamps the result with the command's
 * description, id and package, and decides from the result code whether to push the result into
 * the platform voice context. The kit is told the command succeeded only when the computed value
 * is 0.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;

public class SimpleCmdResultProcess extends CmdResultProcess {
    private static final String TAG = "SimpleCmdCallback";

    public SimpleCmdResultProcess(CmdManager cmdManager) {
        super(cmdManager);
    }

    @Override
    public void process(final SimulatingClickResult.ResultMsg resultMsg) {
        // A null result returns here, before the kit is notified.
        if (resultMsg == null) {
            MvLog.error(TAG, "onExecuteCmdEnd resultMsg is null");
            return;
        }
        MvLog.debug(TAG, "onExecuteCmdEnd resultMsg = " + resultMsg.toJsonObject());
        int result = calculatRetunValueToKit(resultMsg);
        IntentionExecutorCallbackUtil.notifyContentSensorResultToKit(result == 0);
    }

    private int calculatRetunValueToKit(final SimulatingClickResult.ResultMsg resultMsg) {
        SimulatingClickAtomCmd simulatingClickAtomCmd = cmdManager.getSimulatingClickAtomCmd();
        resultMsg.setDescription(simulatingClickAtomCmd.getDescription());
        resultMsg.setId(simulatingClickAtomCmd.getId());
        resultMsg.setPackageName(simulatingClickAtomCmd.getPackageName());
        SimulatingClickResult simulatingClickResult = new SimulatingClickResult();
        simulatingClickResult.setResultMsgs(resultMsg);
        simulatingClickResult.setResultCode(resultMsg.getResultCode());
        String voiceContent = DialogContextUtil.buildVoiceContext("Command",
                "SimulatingClick",
                simulatingClickResult.toJsonObject());
        // Code 10 with at most one item, including the unset -100, updates the context and gives
        // 2; more items give 0. Code -1 updates and gives 2. Code 0 gives 0 and updates only when
        // the command is complete. Code 13 gives 0 if targetViews equals "exist"; otherwise it
        // updates and gives 2. Any other code gives 2 without an update. For example, code 10 with
        // 4 items reports success without touching the voice context.
        if (resultMsg.getResultCode() == 10) {
            if (resultMsg.getItemCounts() <= 1) {
                PlatformAppMgr.SDK.updateVoiceContext(voiceContent);
                return 2;
            } else {
                return 0;
            }
        } else if (resultMsg.getResultCode() == -1) {
            PlatformAppMgr.SDK.updateVoiceContext(voiceContent);
            return 2;
        } else if (resultMsg.getResultCode() == 0) {
            if (simulatingClickAtomCmd.isComplete()) {
                PlatformAppMgr.SDK.updateVoiceContext(voiceContent);
            }
            return 0;
        } else if (resultMsg.getResultCode() == 13) {
            if ("exist".equals(resultMsg.getTargetViews())) {
                return 0;
            } else {
                PlatformAppMgr.SDK.updateVoiceContext(voiceContent);
                return 2;
            }
        }
        return 2;
    }
}
