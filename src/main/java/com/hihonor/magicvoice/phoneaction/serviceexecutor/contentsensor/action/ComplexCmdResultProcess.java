/*
 * Handles results of commands that carry strategies. A result is mapped to a strategy code, and
 * the matching strategy is looked up through the CmdManager's StrategyManager. When a strategy is
 * found, both the strategy and a SimulatingClickResult built from it are stored in the shared
 * dialog data. IntentionExecutorCallbackUtil.isNeedExecute later reads the stored strategy to
 * decide whether the next command runs.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.Strategy;

import java.util.Optional;

public class ComplexCmdResultProcess extends CmdResultProcess {
    private static final String TAG = "ComplexCmdCallback";

    public ComplexCmdResultProcess(CmdManager cmdManager) {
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
        // When no strategy matches, nothing is shared, yet the kit below is still told the command
        // succeeded.
        getStrategyByResult(resultMsg).ifPresent(strategy -> {
            IntentionExecutorCallbackUtil.shareDataInDialog("key_strategy_in_dialog",
                    strategy);
            IntentionExecutorCallbackUtil.shareDataInDialog("key_result_to_dm",
                    generateResultToDm(resultMsg, strategy));
        });
        // 内容感知自然语言转换指令执行结束回调
        IntentionExecutorCallbackUtil.notifyContentSensorResultToKit(true);
    }

    private Optional<Strategy> getStrategyByResult(final SimulatingClickResult.ResultMsg resultMsg) {
        return RESULT_TYPE.equalsIgnoreCase(resultMsg.getResultType())
                ? getGalleryStrageyByResult(resultMsg) : getContentSensorStrategyByResult(resultMsg);
    }

    private SimulatingClickResult generateResultToDm(final SimulatingClickResult.ResultMsg resultMsg,
            final Strategy strategy) {
        SimulatingClickAtomCmd simulatingClickAtomCmd = cmdManager.getSimulatingClickAtomCmd();
        // The result code is 0 unless the strategy's next step is "complete" (case-insensitive),
        // which gives -1; a null next step also gives 0. The passed resultMsg is modified in place
        // with the command's description, id and package.
        int execResult = StrategyManager.isNeedRecord(strategy.getNextStep()) ? 0 : -1;
        resultMsg.setDescription(simulatingClickAtomCmd.getDescription());
        resultMsg.setId(simulatingClickAtomCmd.getId());
        resultMsg.setPackageName(simulatingClickAtomCmd.getPackageName());
        resultMsg.setResultCode(execResult);
        SimulatingClickResult simulatingClickResult = new SimulatingClickResult();
        simulatingClickResult.setResultMsgs(resultMsg);
        simulatingClickResult.setResultCode(execResult);
        simulatingClickResult.setStrategyCode(strategy.getCode());
        return simulatingClickResult;
    }

    private Optional<Strategy> getGalleryStrageyByResult(final SimulatingClickResult.ResultMsg resultMsg) {
        StrategyManager strategyManager = cmdManager.getStrategyManager();
        return strategyManager.getStrategy(resultMsg.getResultCode());
    }

    private Optional<Strategy> getContentSensorStrategyByResult(final SimulatingClickResult.ResultMsg resultMsg) {
        StrategyManager strategyManager = cmdManager.getStrategyManager();
        // Maps the click result to a strategy code. Code 10 picks by item count: 0 gives 0, 1
        // gives 1, and anything else, including the unset -100, gives 2. Code 0 gives success 0.
        // Code 13 gives 0 when targetViews is exactly "exist" and 1 otherwise. Code -1 and any
        // other code give -1. For example, resultCode 10 with 3 items looks up code 2. Success and
        // zero contacts share code 0, so both find the same strategy.
        switch(resultMsg.getResultCode()) {
            case 10:
                if (resultMsg.getItemCounts() == 0) {
                    return strategyManager.getStrategy(StrategyManager.KEY_ZERO_CONTACT);
                }
                if (resultMsg.getItemCounts() == 1) {
                    return strategyManager.getStrategy(StrategyManager.KEY_ONE_CONTACT);
                }
                return strategyManager.getStrategy(StrategyManager.KEY_MULTI_CONTACT);
            case 0:
                return strategyManager.getStrategy(StrategyManager.KEY_SUCCESS);
            case -1:
                return strategyManager.getStrategy(StrategyManager.KEY_FAIL);
            case 13:
                if ("exist".equals(resultMsg.getTargetViews())) {
                    return strategyManager.getStrategy(StrategyManager.KEY_SUCCESS);
                } else {
                    return strategyManager.getStrategy(StrategyManager.KEY_ONE_CONTACT);
                }
            default:
                return strategyManager.getStrategy(StrategyManager.KEY_FAIL);
        }
    }
}
