package com.hihonor.intelligent.http;

import com.hihonor.intelligent.util.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Measures where the time of each cloud call goes (DNS, connect, TLS, whole call) and logs it.
 */
public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetworkMeter";

    private long callStart;

    private long dnsStart;

    private long connectStart;

    private long secureConnectStart;

    @Override
    public void callStart(Call call) {
        callStart = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        LogUtil.debug(TAG, "dns cost " + (System.currentTimeMillis() - dnsStart) + " ms");
    }

    @Override
    public void connectStart(Call call, java.net.InetSocketAddress inetSocketAddress, java.net.Proxy proxy) {
        connectStart = System.currentTimeMillis();
    }

    @Override
    public void secureConnectStart(Call call) {
        secureConnectStart = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, okhttp3.Handshake handshake) {
        LogUtil.debug(TAG, "tls cost " + (System.currentTimeMillis() - secureConnectStart) + " ms");
    }

    @Override
    public void connectEnd(Call call, java.net.InetSocketAddress inetSocketAddress, java.net.Proxy proxy,
            okhttp3.Protocol protocol) {
        LogUtil.debug(TAG, "connect cost " + (System.currentTimeMillis() - connectStart) + " ms");
    }

    @Override
    public void callEnd(Call call) {
        LogUtil.info(TAG, "call cost " + (System.currentTimeMillis() - callStart) + " ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        LogUtil.warning(TAG, "call failed after " + (System.currentTimeMillis() - callStart) + " ms");
    }
}
