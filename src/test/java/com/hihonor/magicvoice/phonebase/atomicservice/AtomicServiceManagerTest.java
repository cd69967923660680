package com.hihonor.magicvoice.phonebase.atomicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Atomic services (app clips) the skills query, bind and perform. Without the system service
 * no clip is found; a clip that was never bound is neither bound nor performed.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomicServiceManagerTest {
    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unboundClipIsNeitherBoundNorPerformed() {
        AtomicServiceManager manager = AtomicServiceManager.getInstance();
        assertTrue(manager.queryAppClip("com.hihonor.calendar").isEmpty());
        assertTrue(manager.queryAppClip(null).isEmpty());

        assertEquals(AtomicServiceConstants.ATOMIC_SERVICE_NO_BIND, manager.bindAppClip("clip-1", null));
        assertFalse(manager.serviceHasBind("clip-1"));
        assertFalse(manager.executeAppClip("clip-1", new Bundle(), result -> { }).isPresent());
        manager.unbindAppClip("clip-1");
    }
}
