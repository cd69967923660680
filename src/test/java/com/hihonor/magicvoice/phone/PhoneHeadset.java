package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

/**
 * A Bluetooth headset connected to the phone (-Dphone.headset=<address>, e.g. 00:11:22:33:AA:BB): Bluetooth on,
 * the headset paired and connected on the HEADSET profile (its proxy, from getProfileProxy, lists it; the
 * connection-state broadcast). When an app asks the headset for voice recognition, its SCO audio link comes up
 * (Robolectric's headset broadcasts the audio state), and the phone's audio follows it as Android's does: SCO
 * audio connected (ACTION_SCO_AUDIO_STATE_UPDATED) and the communication device the headset's SCO (each
 * OnCommunicationDeviceChangedListener told); when the link goes, SCO audio disconnected.
 */
public final class PhoneHeadset {
    private PhoneHeadset() {
    }

    public static void install(Application app) {
        String address = System.getProperty("phone.headset", "");
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            connect(app, address);
        }
    }

    /**
     * The headset with that address connects; the device is handed back.
     */
    public static BluetoothDevice connect(Application app, String address) {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        Shadows.shadowOf(device).setName("Headset");
        Shadows.shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Shadows.shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(device));
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        Shadows.shadowOf(headset).addConnectedDevice(device);
        Shadows.shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        Shadows.shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        app.registerReceiver(new ScoAudio(), new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return device;
    }

    /** The phone's audio following the headset's SCO link. */
    private static final class ScoAudio extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
            AudioManager audio = context.getSystemService(AudioManager.class);
            if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                context.sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                        .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED)
                        .putExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE,
                                AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
                Shadows.shadowOf(audio).callOnCommunicationDeviceChangedListeners(
                        AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build());
            } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                context.sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                        .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                        .putExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE,
                                AudioManager.SCO_AUDIO_STATE_CONNECTED));
            }
        }
    }
}
