/*
 * Starts the float window's work once the window is added, choosing the path by the mode given at
 * construction: modes 0 and 11 call startWork(true), and mode 10 starts slide-cover work only when
 * PropertyUtil.IS_SUPPORT_HALL is set.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.PropertyUtil;

public class ManualFloatWindowCallback implements FloatWindowCallbackInterface {
    private static final String TAG = "ManualFloatWindowCallback";

    private int mode;

    ManualFloatWindowCallback(int mode) {
        this.mode = mode;
    }

    /*
     * 悬浮窗添加后按模式启动
     * */
    @Override
    public void onFloatWindowAdded() {
        MvLog.debug(TAG, "onFloatWindowAdded mode:" + mode);
        switch (mode) {
            case 0:
            case 11:
                FloatWindowManager.getInstance().startWork(true);
                break;
            case 10:
                if (PropertyUtil.IS_SUPPORT_HALL) {
                    FloatWindowManager.getInstance().startSlideCoverOpenWork();
                }
                break;
            // Any other mode does nothing once the window is added.
            default:
                break;
        }
    }
}
