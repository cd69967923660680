package com.hihonor.wakeup.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Wake coordination with a peer whose device id starts with a byte other than 0, 1 or 2 (most ids): its
 * package is still read by its message id, byte 0, so the louder peer answers. Its own class
 * because the device count is read once per process (see PeerCoordinationTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.hihonor.wakeup.coordination.magiclink")
public class PeerCoordinationDeviceIdTest {
    @Test
    public void louderDeviceWithAnyDeviceIdAnswersInstead() throws InterruptedException {
        // Another device whose device id (bytes 6-9) starts with a byte other than a message id.
        PeerCoordinationTest.louderPeerAnswersInstead(payload -> payload[6] = (byte) 0x5A);
    }
}
