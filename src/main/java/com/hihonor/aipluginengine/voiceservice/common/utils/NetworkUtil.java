/*
 * Reports network connectivity for a context. isNetworkAvailable answers connected or not from the
 * active network. getNetworkState builds on it to return one of three levels: unavailable,
 * connected but unvalidated, or validated. Both give the unavailable answer when the context is
 * null or the ACCESS_NETWORK_STATE permission is not granted.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * 网络工具类，检测网络
 *
 */
public class NetworkUtil {
    /**
     * no network
     */
    public static final int NETWORK_UNAVAILABLE = 0;

    /**
     * network connected but not validated
     */
    public static final int NETWORK_UNVALIDATED = 1;

    /**
     * validated network
     */
    public static final int NETWORK_VALIDATED = 2;

    private static final String TAG = "NetworkUtil";

    private NetworkUtil() {
    }

    /**
     * 判断网络是否可用
     *
     * @param context 上下文
     * @return true表示网络可用，否则不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            IALog.warn(TAG, "isNetworkAvailable context is null");
            return false;
        }
        // 6.0 以上需要动态代码申请 "android.permission.ACCESS_NETWORK_STATE"
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network.
            return networkInfo != null && networkInfo.isConnected();
        } else {
            IALog.warn(TAG, "isNetworkAvailable no ACCESS_NETWORK_STATE permission");
            return false;
        }
    }

    /**
     * 获取网络状态转移状态机当前状态
     *
     * @param context 上下文
     * @return 网络状态
     */
    public static int getNetworkState(Context context) {
        if (context == null) {
            IALog.warn(TAG, "getNetworkState context is null");
            return NETWORK_UNAVAILABLE;
        }

        // 6.0 以上需要动态代码申请 "android.permission.ACCESS_NETWORK_STATE"
        if (!isNetworkAvailable(context)) {
            return NETWORK_UNAVAILABLE;
        }
        ConnectivityManager connectivityManager =
                context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Missing capabilities for the active network are treated as no network rather than as
        // unvalidated.
        if (networkCapabilities == null) {
            return NETWORK_UNAVAILABLE;
        }
        // NET_CAPABILITY_VALIDATED网络状态可用，网络正常
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            // NET_CAPABILITY_VALIDATED means the system has verified that the network provides
            // working connectivity. A connected network without it yields NETWORK_UNVALIDATED.
            return NETWORK_VALIDATED;
        }
        return NETWORK_UNVALIDATED;
    }
}
