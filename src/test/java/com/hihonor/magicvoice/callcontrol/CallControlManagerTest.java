package com.hihonor.magicvoice.callcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.telecom.TelecomManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.asr.jni.IncomingCallStandIn;
import com.hihonor.asr.recognizer.LocalAsrResourceUpdater;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.wakeup.AudioHalShadow;
import com.hihonor.ziri.params.ParamsFromUi;
import com.hihonor.ziri.params.ParamsToUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The call-control manager listens through the on-device ASR engine
 * (IncomingCall, its native side a stand-in) and turns what the user says into call actions. The
 * phone app drives the manager with its commands and gets the events back, as over its bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioHalShadow.class, CallControlManagerTest.TelecomCalls.class})
public class CallControlManagerTest {
    private Application app;

    private final List<String> toPhone = new CopyOnWriteArrayList<>();

    private CallControlManager manager;

    /**
     * Telecom keeps the calls; here it counts what the app asks of them.
     */
    @Implements(TelecomManager.class)
    public static class TelecomCalls extends ShadowTelecomManager {
        int ended;

        int answered;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }

        @Implementation
        @Override
        protected void acceptRingingCall() {
            answered++;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        // the app's start loads the settings cache on a worker thread: the call-control switch is
        // written once that load is done, or the load's older copy can overwrite it
        assertTrue(Waits.settingsCacheLoaded(app));
        // the microphone delivers 40 ms of audio a read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    @After
    public void tearDown() {
        if (manager != null) {
            manager.handleCommandFromPhone(new ParamsFromUi(807, 0, null));
        }
        ShadowAudioRecord.clearSource();
    }

    /**
     * The on-device ASR resources come unpacked from the assets' asr.zip, which this build has not:
     * the failed unpack is not reported as a new resource (nor its version stored).
     */
    @Test
    public void asrResourcesNotUnpackedAreNotReportedAsUpdated() {
        LocalAsrResourceUpdater updater = new LocalAsrResourceUpdater();
        updater.onInit();
        updater.onReady(updater.getTagName());
        updater.onUpdate(updater.getTagName());
        assertFalse(updater.getHasUpdateNewResource());
    }

    /**
     * While an outgoing call is dialled, the tip names the hang-up word, and saying it
     * ends the call.
     */
    @Test
    public void hangUpByVoiceEndsTheOutgoingCall() {
        manager = newManager();
        manager.handleCommandFromPhone(new ParamsFromUi(806, 0, null));
        awaitListening();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Say \"hang up\" to hang up", ShadowToast.getTextOfLatestToast());

        assertTrue(IncomingCallStandIn.speak("hang up"));
        awaitCalls(1, 0);
    }

    /**
     * A session the phone ends before the tip's delay is up shows no hang-up tip.
     */
    @Test
    public void sessionEndedBeforeTheTipShowsNoTip() {
        manager = newManager();
        manager.handleCommandFromPhone(new ParamsFromUi(806, 0, null));
        manager.handleCommandFromPhone(new ParamsFromUi(807, 0, null));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Once the outgoing call is answered (state 5) the manager stops listening, so the
     * hang-up word no longer ends it; other states change nothing.
     */
    @Test
    public void answeredOutgoingCallStopsListening() {
        manager = newManager();
        manager.handleCommandFromPhone(new ParamsFromUi(806, 0, null));
        awaitListening();
        app.sendBroadcast(new Intent("com.hihonor.server.telecom.action.OUTGOING_CALL_STATE_CHANGED")
                .putExtra("outgoing_call_state", 3));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IncomingCallStandIn.isListening());

        app.sendBroadcast(new Intent("com.hihonor.server.telecom.action.OUTGOING_CALL_STATE_CHANGED")
                .putExtra("outgoing_call_state", 5));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IncomingCallStandIn.speak("hang up"));
        assertEquals(0, telecom().ended);
    }

    /**
     * A ringing call with voice control on: the phone is told the assistant is ready,
     * and "answer" picks the call up and tells the phone.
     */
    @Test
    public void answerByVoiceAcceptsTheRingingCall() {
        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 1);
        manager = newManager();
        manager.handleCommandFromPhone(new ParamsFromUi(101, 0, null));
        awaitListening();
        assertEquals("201:", toPhone.get(0));

        assertTrue(IncomingCallStandIn.speak("answer"));
        awaitCalls(0, 1);
        awaitPhone("203:0");
    }

    /**
     * The hang-up word rejects a ringing call; other words do nothing; without the
     * answer-calls permission the call is not picked up.
     */
    @Test
    public void spokenWordsOnARingingCall() {
        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 1);
        manager = newManager();
        manager.handleCommandFromPhone(new ParamsFromUi(101, 0, null));
        awaitListening();
        IncomingCallStandIn.speak("hang up");
        awaitCalls(1, 0);
        awaitPhone("204:0");

        manager = restart(101);
        IncomingCallStandIn.speak("what is the weather");
        awaitLog("asr result is invalid");
        assertEquals(1, telecom().ended);
        assertEquals(0, telecom().answered);
        assertEquals("[201:]", toPhone.toString());

        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        manager = restart(101);
        IncomingCallStandIn.speak("answer");
        awaitPhone("203:0");
        assertEquals(0, telecom().answered);
    }

    /**
     * Without the answer-calls permission the hang-up word ends no call, as "answer" picks none up.
     */
    @Test
    public void hangUpWithoutThePermissionEndsNoCall() {
        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 1);
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        manager = newManager();
        manager.handleCommandFromPhone(new ParamsFromUi(101, 0, null));
        awaitListening();
        IncomingCallStandIn.speak("hang up");
        awaitPhone("204:0");
        awaitLog("not permission ANSWER_PHONE_CALLS");
        sleep(200);
        assertEquals(0, telecom().ended);
    }

    /**
     * With voice control switched off the phone still gets "ready" but nothing listens;
     * on a HiCall (801) the words go back to the phone as text and end no call.
     */
    @Test
    public void switchOffAndHiCall() {
        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 0);
        manager = newManager();
        manager.handleCommandFromPhone(new ParamsFromUi(101, 0, null));
        awaitLog("AsrEngineHasInit");
        assertEquals("[201:]", toPhone.toString());
        assertFalse(IncomingCallStandIn.isListening());

        PlatformAppMgr.Storage.APP_SHARE.set("incoming_call_voice_control_switch", 1);
        manager = restart(801);
        IncomingCallStandIn.speak("hang up");
        awaitPhone("418:hang up");
        assertEquals(0, telecom().ended);
    }

    private CallControlManager newManager() {
        toPhone.clear();
        return new CallControlManager(event -> {
            Parcel parcel = Parcel.obtain();
            event.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            int type = parcel.readInt();
            parcel.readInt();
            parcel.readInt();
            toPhone.add(type + ":" + parcel.readString());
            parcel.recycle();
        });
    }

    /**
     * The phone ends the session and a new one begins with a new manager.
     */
    private CallControlManager restart(int command) {
        manager.handleCommandFromPhone(new ParamsFromUi(807, 0, null));
        manager = newManager();
        manager.handleCommandFromPhone(new ParamsFromUi(command, 0, null));
        awaitListening();
        return manager;
    }

    private TelecomCalls telecom() {
        return Shadow.extract(app.getSystemService(TelecomManager.class));
    }

    private static void awaitListening() {
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!IncomingCallStandIn.isListening() && System.currentTimeMillis() < deadline) {
            sleep(20);
        }
        assertTrue("not listening", IncomingCallStandIn.isListening());
    }

    private void awaitCalls(int ended, int answered) {
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while ((telecom().ended != ended || telecom().answered != answered) && System.currentTimeMillis() < deadline) {
            sleep(20);
        }
        assertEquals(ended, telecom().ended);
        assertEquals(answered, telecom().answered);
    }

    private void awaitPhone(String event) {
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!toPhone.contains(event) && System.currentTimeMillis() < deadline) {
            sleep(20);
        }
        assertTrue(toPhone.toString(), toPhone.contains(event));
    }

    private static void awaitLog(String message) {
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (System.currentTimeMillis() < deadline) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg != null && item.msg.contains(message)) {
                    return;
                }
            }
            sleep(20);
        }
        throw new AssertionError("no log " + message);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
