/*
 * Base for the processors that turn a finished simulated-click result into notifications; each
 * keeps a back-reference to its CmdManager and forwards pre-condition results to it, doing nothing
 * when that reference is null.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action;

import java.util.Optional;

public abstract class CmdResultProcess {
    protected CmdManager cmdManager;

    //文件（图片/相册）自然语言转换需求结果类型
    public static final String RESULT_TYPE = "Gallery";

    /**
     * 参数构造
     *
     * @param cmdManager cmdManager
     */
    public CmdResultProcess(CmdManager cmdManager) {
        if (cmdManager != null) {
            this.cmdManager = cmdManager;
        }
    }

    /**
     * 结果处理
     *
     * @param resultMsg 执行结果
     */
    public abstract void process(final SimulatingClickResult.ResultMsg resultMsg);

    /**
     * 前提条件检测结果回调
     *
     * @param result result
     */
    public void onPreConditionCheck(final int result) {
        Optional.ofNullable(cmdManager).ifPresent(e -> e.onPreConditionCheck(result));
    }
}
