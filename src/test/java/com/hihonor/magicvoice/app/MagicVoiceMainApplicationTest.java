package com.hihonor.magicvoice.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;
import android.provider.Settings;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.callcontrol.CallControlUnit;
import com.hihonor.magicvoice.phoneaction.PhoneActionUnit;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.voiceui.VoiceUiUnit;
import com.hihonor.magicvoice.voiceui.service.MagicVoiceInteractionService;
import com.hihonor.magicvoice.wakeup.WakeupUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The process start (the manifest's Application) readies the main process: message-bus units,
 * the HiCar receiver, the module applications, the default-assistant setting. In the
 * interactor process the same start writes the long-press Home switch. Another app made the system's
 * assistant is reverted to this one, except a test (CTS) interaction service.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicVoiceMainApplicationTest {
    private static final String INTERACTOR = "com.hihonor.magicvoice:interactor";

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return Waits.waitIdling(condition);
    }

    @Test
    public void mainProcessStartRegistersUnitsReceiverModulesAndTheAssistant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MagicVoiceMainApplication);

        assertTrue(VaMessageBus.getUnit(VaUnitName.PHONE_ACTION).get() instanceof PhoneActionUnit);
        assertTrue(VaMessageBus.getUnit(VaUnitName.CALL_CONTROL).get() instanceof CallControlUnit);
        assertTrue(VaMessageBus.getUnit(VaUnitName.VOICE_UI).get() instanceof VoiceUiUnit);
        assertTrue(VaMessageBus.getUnit(VaUnitName.WAKEUP).get() instanceof WakeupUnit);

        boolean hiCar = false;
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(app).getRegisteredReceivers()) {
            hiCar |= wrapper.getIntentFilter().hasAction("com.hihonor.hicar.ACTION_HICAR_STARTED");
        }
        assertTrue("HiCar receiver registered", hiCar);

        // every module application in the list got this start's context
        assertSame(app, ReaderModuleApplication.getAppContext());
        assertSame(app, VisibleOperateModuleApplication.getAppContext());
        assertSame(app, CaptionModuleApplication.getAppContext());

        // this app becomes the system's voice interaction service (pool thread)
        String component = app.getPackageName() + "/" + MagicVoiceInteractionService.class.getName();
        assertTrue(waitFor(() -> component.equals(
                Settings.Secure.getString(app.getContentResolver(), "voice_interaction_service"))));
    }

    @Test
    public void anotherAssistantIsRevertedButATestServiceIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String component = app.getPackageName() + "/" + MagicVoiceInteractionService.class.getName();
        assertTrue(waitFor(() -> component.equals(
                Settings.Secure.getString(app.getContentResolver(), "voice_interaction_service"))));

        Settings.Secure.putString(app.getContentResolver(), "voice_interaction_service",
                "com.example.assistant/.AssistantService");
        assertTrue(waitFor(() -> component.equals(
                Settings.Secure.getString(app.getContentResolver(), "voice_interaction_service"))));

        String cts = "android.voiceinteraction.cts/android.voiceinteraction.service.MainInteractionService";
        Settings.Secure.putString(app.getContentResolver(), "voice_interaction_service", cts);
        Thread.sleep(300);
        Waits.waitIdling(() -> false, 3000);
        assertEquals(cts, Settings.Secure.getString(app.getContentResolver(), "voice_interaction_service"));
    }

    @Test
    public void interactorProcessStartConfiguresLongPressHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "hw_long_home_voice_assistant", 0);
        ActivityManager.RunningAppProcessInfo interactor = new ActivityManager.RunningAppProcessInfo();
        interactor.processName = INTERACTOR;
        interactor.pid = Process.myPid();
        Shadows.shadowOf(app.getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(interactor));

        app.onCreate();

        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "hw_long_home_voice_assistant", -1));
    }
}
