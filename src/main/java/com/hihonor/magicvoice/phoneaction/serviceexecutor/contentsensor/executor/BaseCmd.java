/*
 * Base class for simulated-click commands: it holds the atom command and the result processor that
 * subclasses read, and provides executeCommand and clear bodies that do nothing unless overridden.
 * Factory.createCommand always returns a ContentSensorCmd.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.executor;

import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.CmdResultProcess;

/**
 * 指令执行的基类
 *
 */

public class BaseCmd {
    private static final String GALLERY_PICTURE_SHARE = "gallery_picture_share_confirm";

    protected CmdResultProcess cmdResultProcess;

    protected SimulatingClickAtomCmd simulatingClickAtomCmd;

    /**
     * Both arguments are stored without checks. ContentSensorCmd reads simulatingClickAtomCmd in
     * its own constructor, so a null atom command fails there.
     */
    public BaseCmd(SimulatingClickAtomCmd simulatingClickAtomCmd,CmdResultProcess cmdResultProcess) {
        this.cmdResultProcess = cmdResultProcess;
        this.simulatingClickAtomCmd = simulatingClickAtomCmd;
    }

    /**
     * 指令执行
     */
    public void executeCommand(boolean isInput) {

    }

    /**
     * 清理指令的执行
     */
    public void clear() {

    }

    /**
     * The private constructor means the Factory is used only through its static method.
     */
    public static class Factory {
        private Factory() {

        }

        public static BaseCmd createCommand(SimulatingClickAtomCmd simulatingClickAtomCmd,
                CmdResultProcess cmdResultProcess) {
            return new ContentSensorCmd(simulatingClickAtomCmd,cmdResultProcess);
        }
    }

}
