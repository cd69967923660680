package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

/**
 * The phone's network as the run sets it (-Dphone.network): mobile data by default (PhoneSim); "off" is airplane
 * mode (Settings.Global airplane_mode_on 1 and its broadcast, no active network, each network callback told
 * onLost, the connectivity broadcast without connectivity); "wifi" is a Wi-Fi network connected (Wi-Fi on with
 * its connection, the active network's transport Wi-Fi with the internet, the callbacks told onAvailable and its
 * capabilities, the Wi-Fi and connectivity broadcasts). The tap word "airplane mode" turns airplane mode on during
 * the run.
 */
public final class PhoneNetwork {
    private PhoneNetwork() {
    }

    public static void install(Application app) {
        String network = System.getProperty("phone.network", "");
        if ("off".equals(network)) {
            airplaneMode(app);
        } else if ("wifi".equals(network)) {
            wifi(app);
        }
    }

    /**
     * The runner's tap word "airplane mode": the person turns airplane mode on during the run; false for other words.
     */
    public static boolean press(Application app, String word) {
        if (!"airplane mode".equals(word)) {
            return false;
        }
        airplaneMode(app);
        return true;
    }

    /** Airplane mode: every radio off, no network. */
    public static void airplaneMode(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = Shadows.shadowOf(connectivity);
        Network lost = connectivity.getActiveNetwork();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        shadow.setActiveNetworkInfo(null);
        if (lost != null) {
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadow.getNetworkCallbacks())) {
                callback.onLost(lost);
            }
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
    }

    /** A Wi-Fi network connected, which reaches the internet. */
    public static void wifi(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = Shadows.shadowOf(connectivity);
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("\"Home\"");
        Shadows.shadowOf(info).setRssi(-50);
        Shadows.shadowOf(info).setNetworkId(1);
        Shadows.shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        Shadows.shadowOf(wifiManager).setConnectionInfo(info);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadow.setActiveNetworkInfo(wifiInfo);
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadow.setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadow.getNetworkCallbacks())) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
        }
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiInfo));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI));
    }
}
