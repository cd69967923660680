package com.hihonor.hwddmp.servicebus;

/**
 * A channel that can also write to a BLE characteristic of the peer.
 */
public interface IChannelExBle {
    int sendBytes(MLCharacteristic mlCharacteristic, byte[] data);
}
