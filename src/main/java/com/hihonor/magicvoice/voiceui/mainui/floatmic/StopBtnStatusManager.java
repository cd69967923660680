/*
 * Keeps the stop button's progress state as static, process-wide data, along with the message
 * bundles that carry a stop flag. setCurrentState announces each transition to
 * IassistantMicManager, then stores it. The string constants are flag values put into bundles, and
 * the int constants are states.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBundle;
import com.hihonor.magicvoice.voiceui.mainui.view.IassistantMicManager;

/**
 * 停止按钮管理
 *
 */
public class StopBtnStatusManager {
    private static final String TAG = "StopBtnStatusManager";
    public static final String STATE_ABNORMAL_SCENE = "0";

    public static final String STATE_CLICK_STOP_BTN = "1";

    public static final String STATE_SWITCH_TAB_PAGE = "2";

    public static final String STATE_MEDIA_END_STOP = "3";

    public static final String STATE_QUIT_SKILL_PAGE = "4";

    //异常状态
    public static final int STATE_ERROR = -1;

    public static final int STATE_IN_PROGRESS = 0;

    public static final int STATE_FINISH = 1;

    public static final int STATE_STOP = 2;



    private static int currentState = STATE_FINISH;

    /**
     * One shared instance is returned by every getMsgDefault call, while getMsgStop builds a new
     * bundle each time.
     */
    private static VaMessageBundle messageErrorBundle;

    static {
        messageErrorBundle = new VaMessageBundle(STATE_ERROR, STATE_ABNORMAL_SCENE);
    }

    public static int getCurrentState() {
        return currentState;
    }

    public static void setCurrentState(int currentState) {
        //发送状态更新
        IassistantMicManager.getInstance().dispatchLoadingStatus(StopBtnStatusManager.currentState, currentState);
        if (currentState == STATE_FINISH || currentState == STATE_STOP) {
            MvLog.info(TAG,"setCurrentState is stop or finish");
            FloatWindowManager.getInstance().cancelPriorityTips(1);
        }
        StopBtnStatusManager.currentState = currentState;
    }

    public static VaMessageBundle getMsgDefault() {
        return messageErrorBundle;
    }

    public static VaMessageBundle getMsgStop(String stopFlag) {
        return new VaMessageBundle(STATE_STOP, stopFlag);
    }
}
