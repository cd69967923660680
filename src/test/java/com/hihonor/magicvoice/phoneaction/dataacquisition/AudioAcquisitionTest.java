package com.hihonor.magicvoice.phoneaction.dataacquisition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.dataacquisition.DataAcquisitionMgr;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data-acquisition manager loads the microphone capture (AudioAcquisition) by
 * name; started, it records from the microphone and hands the audio on for recognition.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAcquisitionTest {
    private final List<byte[]> delivered = new CopyOnWriteArrayList<>();

    private Application app;

    private DataAcquisitionMgr acquisition;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
    }

    @After
    public void tearDown() {
        if (acquisition != null) {
            acquisition.stop();
            acquisition.release();
        }
        ShadowAudioRecord.clearSource();
    }

    /**
     * The microphone hears a steady tone (byte value) in every buffer.
     */
    private static void microphoneHears(byte level) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, level);
                return sizeInBytes;
            }
        });
    }

    private void startCapture() {
        acquisition = new DataAcquisitionMgr();
        acquisition.init(delivered::add);
        acquisition.start(new Intent());
    }

    @Test
    public void microphoneAudioIsHandedOnForRecognition() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphoneHears((byte) 40);

        startCapture();

        assertTrue(DirectiveTestSupport.waitFor(() -> !delivered.isEmpty(), Waits.ALLOWANCE_MS));
        byte[] first = delivered.get(0);
        assertTrue(first.length > 0);
        assertEquals(40, first[0]);
    }

    @Test
    public void silenceIsNotHandedOn() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphoneHears((byte) 0);

        startCapture();

        assertTrue(!DirectiveTestSupport.waitFor(() -> !delivered.isEmpty(), 2000));
    }

    @Test
    public void afterSilenceTimedOutTheNextStartRecordsAgain() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphoneHears((byte) 0);
        startCapture();
        assertTrue(!DirectiveTestSupport.waitFor(() -> !delivered.isEmpty(), 2000));

        microphoneHears((byte) 40);
        acquisition.start(new Intent());

        assertTrue(DirectiveTestSupport.waitFor(() -> !delivered.isEmpty(), Waits.ALLOWANCE_MS));
    }

    @Test
    public void withoutTheMicrophonePermissionNothingIsRecorded() {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        microphoneHears((byte) 40);

        startCapture();

        assertTrue(!DirectiveTestSupport.waitFor(() -> !delivered.isEmpty(), 2000));
    }
}
