/*
 * Connects the message bus to CallControlManager by turning bus events into the manager's numeric
 * commands. Outside EMUI eleven, the manager is created on the platform thread pool with a null UI
 * adapter. Until that task runs, callControlManager is null and every event is dropped. On EMUI
 * eleven no manager is ever created, so process does nothing useful.
 */
package com.hihonor.magicvoice.callcontrol;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.BaseVaUnit;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.ziri.params.ParamsFromUi;

public class CallControlUnit extends BaseVaUnit {

    private static final String TAG = "CallControlUnit";

    private ParamsFromUi paramsFromUi;

    private CallControlManager callControlManager;

    private int cmdType;

    /**
     * Creation is asynchronous, so the constructor returns before the manager exists. Constructing
     * the manager also registers its broadcast receiver.
     */
    public CallControlUnit() {
        if (!IaUtils.isEmuiEleven()) {
            initCallControlManager();
        }
    }

    @Override
    public VaUnitName unitName() {
        return VaUnitName.CALL_CONTROL;
    }

    @Override
    public void process(VaMessage vaMessage) {
        if (vaMessage == null || vaMessage.getHeader() == null) {
            MvLog.error(TAG, "process message is null");
            return;
        }
        VaEvent eventType = vaMessage.getHeader().getEvent();
        if (eventType == null) {
            return;
        }
        MvLog.info(TAG, "process message :" + eventType);
        switch (eventType) {
            case OUTGOING_CALL:
                // Command 806 starts the outgoing flow whether or not the message came from
                // HiVoice.
                cmdType = 806;
                paramsFromUi = new ParamsFromUi(cmdType, 0, null);
                if (callControlManager != null) {
                    callControlManager.handleCommandFromPhone(paramsFromUi);
                }
                break;
            case OUTGOING_CALL_END:
                // Command 807 makes the manager destroy its engine, receiver and toast.
                cmdType = 807;
                paramsFromUi = new ParamsFromUi(cmdType, 0, null);
                if (callControlManager != null) {
                    callControlManager.handleCommandFromPhone(paramsFromUi);
                }
                break;
            case ASR_ENGINE_INIT:
                if (callControlManager != null) {
                    // The order matters. Marking the source first makes the manager ignore command
                    // 804 from then on, and initAsrEngine replaces the engine.
                    callControlManager.setMsgFromHiVoice();
                    callControlManager.initAsrEngine();
                }
                break;
            default:
                MvLog.warn(TAG, "Unknown eventType: " + eventType);
                break;
        }
    }

    private void initCallControlManager() {
        MvLog.info(TAG, "initCallControlManager");
        PlatformAppMgr.Tools.THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // The null adapter means events the manager would send to the phone are only
                // logged.
                callControlManager = new CallControlManager(null);
            }
        }, "initCallControlManager");
    }
}
