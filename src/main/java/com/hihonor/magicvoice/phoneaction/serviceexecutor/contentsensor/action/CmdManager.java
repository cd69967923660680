/*
 * Runs one simulated-click atom command and routes its outcome. The constructor wraps the
 * command's strategies and params in a StrategyManager. It picks SimpleCmdResultProcess when there
 * are no strategies and ComplexCmdResultProcess otherwise, then hands that processor to
 * BaseCmd.Factory so the executing command can report back to it. Processors call back into this
 * manager for the atom command and the strategy manager. Pre-condition results flow from them
 * through onPreConditionCheck to the optional listener. executeCommand and clear both rely on the
 * command built in the constructor.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.executor.BaseCmd;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;

/**
 * 新增类说明 : SimulatingClickCmdManager
 *
 */
public class CmdManager {
    private static final String TAG = "CmdManager";

    /**
     * ContentSensorPreConditionCheckListener
     */
    public interface ContentSensorPreConditionCheckListener {
        /**
         * @param result 前提条件检测结果
         */
        void onPreConditionCheck(int result);
    }

    private StrategyManager strategyManager;

    private CmdResultProcess cmdResultProcess;

    private SimulatingClickAtomCmd simulatingClickAtomCmd;

    private BaseCmd baseCmd = null;

    private ContentSensorPreConditionCheckListener preConditionCheckListener;

    /**
     * 参数构造
     *
     * @param simulatingClickAtomCmd simulatingClickAtomCmd
     * @param preConditionCheckListener 前提条件检测监听器回调
     */
    public CmdManager(SimulatingClickAtomCmd simulatingClickAtomCmd,
            ContentSensorPreConditionCheckListener preConditionCheckListener) {
        this.simulatingClickAtomCmd = simulatingClickAtomCmd;
        // The StrategyManager must exist before the result processor is created, because
        // processors call getStrategyManager when results arrive; simulatingClickAtomCmd must be
        // non-null here.
        strategyManager = new StrategyManager(this.simulatingClickAtomCmd.getStrategy(),
                this.simulatingClickAtomCmd.getParams());
        cmdResultProcess = this.strategyManager.isSimple() ? new SimpleCmdResultProcess(this)
                : new ComplexCmdResultProcess(this);
        if (preConditionCheckListener != null) {
            this.preConditionCheckListener = preConditionCheckListener;
        }
        MvLog.debug(TAG, "cmdResultProcess : " + cmdResultProcess);
        initSimulatingClick();
    }

    public SimulatingClickAtomCmd getSimulatingClickAtomCmd() {
        return this.simulatingClickAtomCmd;
    }

    public StrategyManager getStrategyManager() {
        return this.strategyManager;
    }

    private void initSimulatingClick() {
        MvLog.debug(TAG, "initSimulatingClick");
        // Runs only after cmdResultProcess is assigned, so the created command is wired to the
        // processor chosen above.
        baseCmd = BaseCmd.Factory.createCommand(this.simulatingClickAtomCmd, cmdResultProcess);
    }

    /**
     * 执行命令
     *
     * @param isNeedCheckMultiWin if need check multi window
     * @return 执行结果
     */
    public int executeCommand(boolean isNeedCheckMultiWin) {
        MvLog.info(TAG, "executeCommand isNeedCheckMultiWin " + isNeedCheckMultiWin);
        // Simple commands always run and report 1. Complex commands consult the strategy last
        // shared in the dialog: with no stored strategy, or one whose next step is "all" or equals
        // this command's id, the command runs and 1 is returned; otherwise nothing runs and 0 is
        // returned.
        if (strategyManager.isSimple()) {
            MemoryCache.remove("SimulatingClickResultToDm");
            baseCmd.executeCommand(isNeedCheckMultiWin);
            return 1;
        } else {
            if (IntentionExecutorCallbackUtil.isNeedExecute(simulatingClickAtomCmd.getId())) {
                baseCmd.executeCommand(isNeedCheckMultiWin);
            } else {
                return 0;
            }
        }
        return 1;
    }

    /**
     * 中断命令执行，清除相关资源
     */
    public void clear() {
        baseCmd.clear();
    }

    /**
     * 前置条件检测结果通知
     *
     * @param result 前提条件检测结果
     */
    public void onPreConditionCheck(final int result) {
        if (preConditionCheckListener != null) {
            preConditionCheckListener.onPreConditionCheck(result);
        }
    }
}
