// Listener of the distributed-device service's super broadcast (hwddmp SDK), as the coordination
// code implements it.
package com.hihonor.hwddmp.superbroadcast;

interface ISuperBroadcastListener {
    void onDataReceived(in byte[] value, String address);
    void onEnable();
}
