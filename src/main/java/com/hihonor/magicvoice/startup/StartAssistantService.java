/*
 * Handles start requests delivered as a service command. It optionally caches wake-up timing when
 * the "T3" extra is present, records the wake start time, and passes the received intent unchanged
 * to StartAssistantManager. It then sends the entry report, stamps the sound start time and stops
 * itself after a single command.
 */
package com.hihonor.magicvoice.startup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.wakeup.util.WakeupReportUtil;

/**
 * 启动入口之一：Service
 * 接受启动事件，拉起语音助手界面
 */
public class StartAssistantService extends Service
{
    private static final String TAG = "StartAssistantService";

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MvLog.info(TAG, "onStartCommand");

        // A null intent stops the service without starting the UI or sending any report.
        if (intent == null) {
            MvLog.error(TAG, "[onStartCommand] intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }

        // The wake-up consume time is cached only when the extras contain the "T3" key; intents
        // without extras skip this step.
        if ((null != intent.getExtras())
                && (intent.getExtras().containsKey("T3"))) {
            WakeupReportUtil.cacheWakeupConsumeTime(intent);
        }

        // 记录时间
        CommonOperationReport.setWakeStartTime(System.currentTimeMillis());

        StartAssistantManager startAssistantManager = new StartAssistantManager();
        int executeStatus = startAssistantManager.startAssistantUi(this, intent);
        MvLog.info(TAG, "onStartCommand executeStatus = " + executeStatus);
        // 埋点上报并记录启动音开始时间
        CommonOperationReport.voiceAssistantEnterReport();
        // The entry report and the sound start time are recorded before the status is checked, so
        // they are sent for every status.
        CommonOperationReport.setSoundStartTime(System.currentTimeMillis());
        // Both branches call stopSelf and return START_NOT_STICKY, so the service lives for one
        // command and is not recreated by the system after being killed.
        if (executeStatus == 2) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // 停止Service
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
