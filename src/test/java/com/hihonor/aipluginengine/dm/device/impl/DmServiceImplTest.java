package com.hihonor.aipluginengine.dm.device.impl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hihonor.aipluginengine.plugin.EngineStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A dialogue turn through the engine's DM split; no answer before the split is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class DmServiceImplTest {
    @Test
    public void dialogTurnThroughEngine() throws Exception {
        EngineStandIns.installAiEngine("dm");
        DmServiceImpl dm = new DmServiceImpl(RuntimeEnvironment.getApplication());
        assertNull(dm.doDialog("{\"query\":\"你好\"}"));

        dm.bindDmService();
        String[] reply = {null};
        assertTrue(EngineStandIns.await(() -> {
            try {
                reply[0] = dm.doDialog("{\"query\":\"你好\"}");
            } catch (android.os.RemoteException e) {
                return false;
            }
            return reply[0] != null;
        }));
        assertTrue(reply[0].contains("\"intent\":\"greeting\""));
    }
}
