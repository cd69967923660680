package com.hihonor.magicvoice.voiceui.chips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.material.tabs.TabLayout;
import com.hihonor.hos.api.global.HosGlobal;
import com.hihonor.hos.confusion.ServiceBindingManager;
import com.hihonor.hosmananger.aidl.ISDKServiceInterface;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.phonebase.report.ha.HAReporter;
import com.hihonor.magicvoice.phonebase.hos.HosManager;
import com.hihonor.hosmananger.service.HosSdkService;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.bean.chips.WelcomeData;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The suggestion chips of the last HOS fetch show in the mic bar when the assistant
 * opens, and the welcome card with its greeting and suggestions shows on the dialog page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipsAndWelcomeTest {
    private static String skill(String uid, String bizCode, String text) {
        return "{\"baseInfo\": {\"resourceType\": \"skill\", \"serviceUid\": \"" + uid + "\"},"
                + (bizCode == null ? "" : "\"launchInfo\": {\"bizCode\": \"" + bizCode + "\"},")
                + "\"skillInfo\": {\"materialContent\": {\"text\": \"" + text + "\", \"prompt\": \"" + text + "\"}}}";
    }

    /** What the last fetch from the HOS resource service left in the app's files, an hour ago at most. */
    private static void lastFetch(Context context, String chips, String welcome) throws IOException {
        Files.write(new File(context.getFilesDir(), "chips.json").toPath(), chips.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(context.getFilesDir(), "welcome_chat.json").toPath(),
                welcome.getBytes(StandardCharsets.UTF_8));
        context.getSharedPreferences(context.getPackageName() + "_cloud_preference", Context.MODE_PRIVATE).edit()
                .putLong("key_last_request_chips_time", System.currentTimeMillis()).commit();
    }

    @Test
    public void openingShowsTheChipsAndTheDialogPageTheWelcomeCard() throws IOException {
        Application app = FloatTestSupport.readyUser();
        lastFetch(app,
                "{\"resources\": [" + skill("a", "yoyo_wake_chips", "今天天气怎么样") + ","
                        + skill("b", "yoyo_wake_chips", "讲个笑话") + "," + skill("c", "yoyo_wake_chips", "打开相机")
                        + "," + skill("d", "sms_yoyo_chips", "换一个话题") + ","
                        + skill("e", "yoyo_wake_chips", "") + "]}",
                "{\"bizData\": {\"categoryList\": [{\"categoryDesc\": \"你好，有什么可以帮你？\","
                        + "\"layoutInfo\": {\"layoutType\": 50}}]}, \"resources\": ["
                        + skill("w1", null, "打电话给妈妈") + "," + skill("w2", null, "来点音乐") + "]}");
        FloatWindowView window = FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));

        // the wake-up chips, without the dialog chip and the one that has no text
        List<String> texts = FloatTestSupport.texts(window.findViewById(R.id.ll_bottom_holder));
        assertTrue(texts.toString(), texts.containsAll(List.of("今天天气怎么样", "讲个笑话", "打开相机")));
        assertFalse(texts.toString(), texts.contains("换一个话题"));

        // the user opens the skill square and goes back to the dialog page
        window.findViewById(R.id.mic_bottom_right_click).performClick();
        FloatTestSupport.settle();
        TabLayout tabs = window.findViewById(R.id.va_main_tab);
        tabs.getTabAt(1).select();
        FloatTestSupport.settle();
        tabs.getTabAt(0).select();
        FloatTestSupport.settle();
        texts = FloatTestSupport.texts(window.findViewById(R.id.lv_message_list));
        assertEquals(texts.toString(), "你好，有什么可以帮你？", texts.get(0));
        assertTrue(texts.toString(), texts.containsAll(List.of("打电话给妈妈", "来点音乐")));
    }

    @Test
    public void firstOpeningFetchesTheChipsAndTheWelcomeCardFromTheResourceService() {
        Application app = FloatTestSupport.readyUser();
        // the phone's HOS resource service, no earlier fetch in the app's files
        Intent hos = new Intent(ServiceBindingManager.SERVICE_ACTION).setPackage(ServiceBindingManager.SERVICE_PACKAGE);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(hos,
                new ComponentName(ServiceBindingManager.SERVICE_PACKAGE, HosSdkService.class.getName()),
                new HosSdkService().onBind(hos));
        // the app process starts with that service on the phone
        HosGlobal.INSTANCE.unbindService();
        HosManager.init(app);
        assertFalse(new File(app.getFilesDir(), "chips.json").exists());
        FloatWindowView window = FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        FloatTestSupport.settle();

        List<String> texts = FloatTestSupport.texts(window.findViewById(R.id.ll_bottom_holder));
        assertTrue(texts.toString(), texts.containsAll(List.of("今天天气怎么样", "讲个笑话", "打开相机")));

        window.findViewById(R.id.mic_bottom_right_click).performClick();
        FloatTestSupport.settle();
        TabLayout tabs = window.findViewById(R.id.va_main_tab);
        tabs.getTabAt(1).select();
        FloatTestSupport.settle();
        tabs.getTabAt(0).select();
        FloatTestSupport.settle();
        texts = FloatTestSupport.texts(window.findViewById(R.id.lv_message_list));
        assertTrue(texts.toString(), texts.containsAll(List.of("你好，有什么可以帮你？", "打电话给妈妈", "来点音乐")));
    }

    @Test
    public void aWelcomeListenerWaitsForTheWelcomeAnswerNotTheChips() throws Exception {
        Application app = FloatTestSupport.readyUser();
        // the resource service answers the chips at once and the welcome dialog only when let go
        Intent hos = new Intent(ServiceBindingManager.SERVICE_ACTION).setPackage(ServiceBindingManager.SERVICE_PACKAGE);
        ISDKServiceInterface service = ISDKServiceInterface.Stub.asInterface(new HosSdkService().onBind(hos));
        CountDownLatch welcomeLetGo = new CountDownLatch(1);
        IBinder held = new ISDKServiceInterface.Stub() {
            @Override
            public String invoke(String method, String params) throws android.os.RemoteException {
                if (params != null && params.contains("sms_yoyo_dialog")) {
                    try {
                        welcomeLetGo.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return service.invoke(method, params);
            }
        };
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(hos,
                new ComponentName(ServiceBindingManager.SERVICE_PACKAGE, HosSdkService.class.getName()), held);
        HosGlobal.INSTANCE.unbindService();
        HosManager.init(app);
        Singletons.recycle(ChipDataManager.class);
        ChipDataManager.getInstance().init(app);
        for (int i = 0; i < 10 && !new File(app.getFilesDir(), "chips.json").exists(); i++) {
            FloatTestSupport.settle();
        }
        assertTrue(new File(app.getFilesDir(), "chips.json").exists());

        List<WelcomeData> told = new CopyOnWriteArrayList<>();
        ChipDataManager.getInstance().setWelcomeListener(told::add);
        assertTrue(told.isEmpty());

        welcomeLetGo.countDown();
        for (int i = 0; i < 10 && told.isEmpty(); i++) {
            FloatTestSupport.settle();
        }
        assertNotNull(told.get(0));
    }

    @Test
    public void aFilteredChipIsReportedWithWhyItWasFiltered() {
        Application app = FloatTestSupport.readyUser();
        HAReporter.create(app);
        // a chip the resource service sent without a prompt (filter reason 2)
        UniModel noPrompt = new UniModel();
        noPrompt.setName("打开相机");
        noPrompt.setMaterialId("m1");
        noPrompt.setResourceType("skill");
        noPrompt.generateFilterReason();
        ChipReporter.reportOnFilterItems("req1", "sms_yoyo_chips", List.of(noPrompt));

        assertTrue(Waits.waitFor(() -> ShadowLog.getLogsForTag("HiAnalytics").stream()
                .anyMatch(log -> log.msg.contains("887001010003"))));
        String event = ShadowLog.getLogsForTag("HiAnalytics").stream()
                .filter(log -> log.msg.contains("887001010003")).findFirst().get().msg;
        assertTrue(event, event.contains("\"materialId\":\"m1\",\"filterReason\":\"2\""));
    }
}
