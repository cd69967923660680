package com.hihonor.awareness.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.awareness.client.serviceInterface.AwarenessCollect;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessJob;
import com.hihonor.awareness.client.serviceInterface.AwarenessReport;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.awareness.client.serviceInterface.FenceEventListener;
import com.hihonor.awareness.client.serviceInterface.IAwarenessService;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phone.PhoneLock;
import com.hihonor.magicvoice.phonebase.contentsensor.ActivityStateListener;
import com.hihonor.magicvoice.phonebase.contentsensor.FrameworkRegistry;
import com.hihonor.magicvoice.wakeup.coordinator.CoordinatorHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fences registered through the awareness client; the service acknowledges each request and fires
 * the unlock and app-switch fences (the latter reaching the app's FrameworkRegistry listeners), and the client
 * holds later requests of a fence until the earlier one is acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class AwarenessClientTest {
    @After
    public void resetSingleton() throws Exception {
        Field instance = AwarenessClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void wakeupCoordinationRegistersUnlockFence() {
        Application app = RuntimeEnvironment.getApplication();
        EngineStandIns.installAwareness();
        CoordinatorHelper.INSTANCE.create(app);
        assertTrue(EngineStandIns.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("注册围栏成功"))));
        PhoneLock.press(app, "unlock");
        assertTrue(EngineStandIns.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("触发围栏成功"))));
        CoordinatorHelper.INSTANCE.destroy();
        assertTrue(EngineStandIns.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("注销围栏成功"))));
    }

    @Test
    public void appSwitchReachesTheAppsActivityListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        EngineStandIns.installAwareness();
        List<ComponentName> resumed = new CopyOnWriteArrayList<>();
        FrameworkRegistry.getInstance().registerAms(new ActivityStateListener() {
            @Override
            public void activityPaused(ComponentName component) {
            }

            @Override
            public void activityResumed(ComponentName component, int windowMode) {
                resumed.add(component);
            }
        });
        assertTrue(EngineStandIns.await(() -> FrameworkRegistry.getInstance().isAwarenessRegistered()));

        Shadows.shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.mail")
                        .setClass("com.example.mail.Inbox").setEventType(UsageEvents.Event.ACTIVITY_RESUMED)
                        .setTimeStamp(System.currentTimeMillis()).build());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(EngineStandIns.await(() -> !resumed.isEmpty()));
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"), resumed.get(0));
    }

    @Test
    public void laterRequestOfFenceWaitsForAcknowledgement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).installPackage(packageInfo());
        List<AwarenessRequest> received = new CopyOnWriteArrayList<>();
        IAwarenessService.Stub holdingService = new IAwarenessService.Stub() {
            @Override
            public void accept(AwarenessRequest request) {
                received.add(request);
            }
        };
        Intent bind = new Intent("com.hihonor.awareness.connect").setPackage("com.hihonor.awareness");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.hihonor.awareness", "Service"), holdingService);
        AwarenessClient client = AwarenessClient.getInstance(app);
        AwarenessFence fence = AwarenessFence.build("f1", "AppLifeCycleFence", new Bundle(), null, null);

        client.dispatchRequest(AwarenessRequest.Builder.addFence(fence, new FenceEventListener.Stub() {
            @Override
            public void onEvent(FenceEvent event) {
            }
        }).build(app));
        client.dispatchRequest(AwarenessRequest.Builder.rmvFence("f1").build(app));
        assertTrue(EngineStandIns.await(() -> received.size() == 1));
        Thread.sleep(200L);
        Waits.waitIdling(() -> false, 5000);
        assertEquals(1, received.size());

        received.get(0).getWorkingEventListener().onResult(new WorkingEvent("f1", 10000));
        assertTrue(EngineStandIns.await(() -> received.size() == 2));
        assertEquals(AwarenessRequest.MessageType.UNREGISTER_FENCE, received.get(1).getMessageType());
    }

    /**
     * Collects, jobs and HA reports made by the builders reach the service through the client.
     */
    @Test
    public void builtCollectJobAndReportReachService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).installPackage(packageInfo());
        List<AwarenessRequest> received = new CopyOnWriteArrayList<>();
        Intent bind = new Intent("com.hihonor.awareness.connect").setPackage("com.hihonor.awareness");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.hihonor.awareness", "Service"), new IAwarenessService.Stub() {
                    @Override
                    public void accept(AwarenessRequest request) {
                        received.add(request);
                    }
                });
        AwarenessClient client = AwarenessClient.getInstance(app);
        client.dispatchRequest(AwarenessRequest.Builder.addCollect(CollectBuilder.SystemBoot.collect("phone")).build(app));
        client.dispatchRequest(AwarenessRequest.Builder.addJob(AddJobBuilder.AddAppPredict.addAppPredictJob("j1"))
                .build(app));
        java.util.HashMap<String, String> data = new java.util.HashMap<>();
        data.put("k", "v");
        client.dispatchRequest(AwarenessRequest.Builder.report(HaReportBuilder.HaReport.onEventData(7, "voice", data))
                .build(app));
        assertTrue(EngineStandIns.await(() -> received.size() == 3));

        Bundle collect = received.get(0).getArgs();
        collect.setClassLoader(AwarenessCollect.class.getClassLoader());
        assertEquals("SystemBoot", ((AwarenessCollect) collect.getParcelable(
                AwarenessRequest.Field.AWARENESS_COLLECT)).getType());
        Bundle job = received.get(1).getArgs();
        job.setClassLoader(AwarenessJob.class.getClassLoader());
        assertEquals("AppPredictJob", ((AwarenessJob) job.getParcelable(AwarenessRequest.Field.AWARENESS_JOB)).getType());
        Bundle report = received.get(2).getArgs();
        report.setClassLoader(AwarenessReport.class.getClassLoader());
        assertEquals("v", ((AwarenessReport) report.getParcelable(AwarenessRequest.Field.AWARENESS_REPORT))
                .getData().get("k"));
    }

    private static android.content.pm.PackageInfo packageInfo() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.hihonor.awareness";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.hihonor.awareness";
        return info;
    }
}
