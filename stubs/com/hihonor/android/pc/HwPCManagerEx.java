// Stand-in for the Honor system SDK class com.hihonor.android.pc.HwPCManagerEx (PC-cast task info): the
// display of a running task, from Android's ActivityManager task list.
package com.hihonor.android.pc;

import android.app.ActivityManager;
import android.os.RemoteException;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.HwRecentTaskInfoEx;

public class HwPCManagerEx {
    private HwPCManagerEx() {
    }

    public static HwRecentTaskInfoEx getHwRecentTaskInfo(int taskId) throws RemoteException {
        for (ActivityManager.RunningTaskInfo info : ActivityManagerEx.getTasks(Integer.MAX_VALUE)) {
            if (info.taskId == taskId) {
                return new HwRecentTaskInfoEx(info.displayId);
            }
        }
        return null;
    }
}
