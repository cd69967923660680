package com.hihonor.magicvoice.wakeup.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Phone clone asks for the enrollment audio to carry over; only this app may ask.
 */
@RunWith(RobolectricTestRunner.class)
public class HonorEngineWrapperProxyTest {
    @Test
    public void cloneListsTheEnrollmentBackupsForThisAppOnly() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        File backups = new File(WakeupUtils.getBackAudioPath(app));
        assertTrue(backups.mkdirs() || backups.isDirectory());
        assertTrue(new File(backups, "enroll_1.pcm").createNewFile());
        assertTrue(new File(backups, "enroll_2.pcm").createNewFile());

        List<String> files = new HonorEngineWrapperProxy().getCloneFileList(app);
        assertEquals(2, files.size());
        assertTrue(files.get(0).endsWith(".pcm"));

        ContextWrapper foreign = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        assertTrue(new HonorEngineWrapperProxy().getCloneFileList(foreign).isEmpty());
    }
}
