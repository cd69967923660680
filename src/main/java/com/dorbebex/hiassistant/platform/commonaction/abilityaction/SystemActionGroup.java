/*
 * Handles System-namespace directives, each returning 0. Two of them only log, HitSingleEntity
 * replaces the follow-up intent manager and shows a card for the hit entities, and
 * ClearDialogHistory records in the shared data map whether dialog history should be cleared.
 */
package com.dorbebex.hiassistant.platform.commonaction.abilityaction;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.actions.common.BaseActionGroup;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.FollowUpIntentManager;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bean.HitSingleEntityList;
import com.dorbebex.hiassistant.platform.commonaction.payload.system.CleanInterruptStatus;
import com.dorbebex.hiassistant.platform.commonaction.payload.system.ClearDialogHistory;

/**
 * 处理系统指令的actionGroup
 *
 */
public class SystemActionGroup extends BaseActionGroup {
    private static final String TAG = "SystemActionGroup";
    /**
     * Manager for the latest hit list; it is replaced on each HitSingleEntity directive.
     */
    private FollowUpIntentManager manager;

    /**
     * 执行失败通知
     */
    @Action(name = "CleanInterruptStatus", nameSpace = "System")
    public int handleInterruptFail(CleanInterruptStatus cleanInterruptStatus) {
        MvLog.debug(TAG, "handleInterruptFail");
        return 0;
    }

    @Action(name = "ASREnded", nameSpace = "System")
    public int handleAsrEnded(Payload payload) {
        MvLog.info(TAG, "handleAsrEnded");
        return 0;
    }

    @Action(name = "HitSingleEntity", nameSpace = "System")
    public synchronized int handleHitSingleEntities(HitSingleEntityList list) {
        MvLog.info(TAG, "handleHitSingleEntities");
        // The previous manager is finished before a new one sends its card; synchronized keeps two
        // concurrent calls from both replacing it at once.
        if (manager != null) {
            manager.finish();
        }
        manager = new FollowUpIntentManager();
        manager.sendCard(list);
        return 0;
    }

    @Action(name = "ClearDialogHistory", nameSpace = "System")
    public int clearDialog(ClearDialogHistory dialogHistory) {
        MvLog.info(TAG, "clearDialogHistory:%s", dialogHistory.isNeedClearHistory());
        sharedDataMap.put("needClearDialogHistory", dialogHistory.isNeedClearHistory());
        return 0;
    }
}
