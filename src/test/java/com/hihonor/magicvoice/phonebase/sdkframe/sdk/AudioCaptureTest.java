package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * A voice turn opens the microphone through the data acquisition the session loads
 * (phoneaction's AudioAcquisition); the PCM it captures reaches the engine's writeAudio, and the end
 * of the turn stops the capture and switches the platform echo cancelling off. Audio recorded ahead
 * of the turn (cache mode, while the assistant starts) is held back and handed over when the turn
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioCaptureTest.HalAudioShadow.class)
public class AudioCaptureTest {
    private static final int BUFFER = 1280;

    /**
     * The device's audio HAL takes "key=value" without the trailing ';' that Robolectric's shadow
     * insists on, and several separated by ','; each pair is stored as given.
     */
    @Implements(AudioManager.class)
    public static class HalAudioShadow extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setParameters(String keyValuePairs) {
            for (String pair : keyValuePairs.split("[;,]")) {
                if (!pair.trim().isEmpty()) {
                    super.setParameters(pair.trim() + ";");
                }
            }
        }
    }

    private final AtomicInteger reads = new AtomicInteger();

    /**
     * Sizes of the audio chunks the engine was given.
     */
    private final List<Integer> written = new CopyOnWriteArrayList<>();

    private Application app;

    private void startSession() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone hears sound (all-zero buffers count as no data) and, like a real one, hands
        // over a 20 ms buffer each 20 ms
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i++) {
                    audioData[i] = (byte) (i * 7);
                }
                return sizeInBytes;
            }
        });
        AtomicBoolean created = new AtomicBoolean();
        AppAdapter.getInstance().onCreate(new VoiceKitSdkInitCallback() {
            @Override
            public void onSuccess() {
                created.set(true);
            }

            @Override
            public void onFail() {
            }
        });
        assertTrue(await(created::get));
        VoiceControlInterface engine = PlatformAppMgr.SDK.voiceControl;
        PlatformAppMgr.SDK.voiceControl = (VoiceControlInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {VoiceControlInterface.class}, (proxy, method, args) -> {
                    if ("writeAudio".equals(method.getName())) {
                        written.add((Integer) args[2]);
                    }
                    return method.invoke(engine, args);
                });
    }

    @Test
    public void pcmHeldBeforeTheTurnThenCapturedIntoTheEngineUntilTheTurnEnds() throws Exception {
        startSession();
        // the assistant starting records ahead of the turn: nothing goes to the engine yet
        PlatformAppMgr.SDK.startDataRecord(new Intent());
        assertTrue(await(() -> reads.get() >= 5));
        Thread.sleep(100);
        assertTrue("nothing sent before the turn: " + written, written.isEmpty());

        // the turn starts: the held buffers go over together, then capture goes on
        PlatformAppMgr.SDK.recognizeVoice(new Intent());
        assertTrue(await(() -> written.size() >= 2));
        assertTrue(String.valueOf(written.get(0)), written.get(0) >= 5 * BUFFER);
        assertEquals(0, written.get(1) % BUFFER);

        // the turn ends: capture stops and echo cancelling is switched off
        PlatformAppMgr.SDK.stopRecognize();
        ShadowAudioManager hal = Shadow.extract(app.getSystemService(AudioManager.class));
        assertTrue(await(() -> "OFF".equals(hal.getParameter("ASR_AEC"))));
        int readsAtStop = reads.get();
        Thread.sleep(200);
        assertEquals("capture stopped", readsAtStop, reads.get());
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return Waits.waitIdling(condition);
    }
}
