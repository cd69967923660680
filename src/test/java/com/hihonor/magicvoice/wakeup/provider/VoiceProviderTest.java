package com.hihonor.magicvoice.wakeup.provider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * BetaClub fetches the wakeup audio zip from the provider; other callers and path tricks
 * get nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceProviderTest {
    private static final String AUTHORITY = "com.hihonor.magicvoice.service.voice.provider";

    private static final Uri ZIP = Uri.parse("content://" + AUTHORITY + "/voiceZip?fileName=WakeupVoice.zip");

    @Test
    public void betaClubGetsTheZipOthersDoNot() throws IOException {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        VoiceProvider provider = Robolectric.setupContentProvider(VoiceProvider.class, AUTHORITY);

        Shadows.shadowOf(provider).setCallingPackage("com.example.other");
        assertNull(provider.openFile(ZIP, "r"));

        Shadows.shadowOf(provider).setCallingPackage("com.hihonor.betaclub");
        assertNull(provider.openFile(Uri.parse("content://" + AUTHORITY + "/voiceZip?fileName=other.zip"), "r"));
        assertNull(provider.openFile(Uri.parse("content://" + AUTHORITY + "/a%2F..%2F..%2Fb?fileName=WakeupVoice.zip"), "r"));
        try (ParcelFileDescriptor zip = provider.openFile(ZIP, "r")) {
            assertNotNull(zip);
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip.getFileDescriptor()))) {
                // A well-formed archive: reading its (possibly empty) entry list does not fail.
                while (in.getNextEntry() != null) {
                    in.closeEntry();
                }
            }
        }
    }
}
