/*
 * Checks network state through ConnectivityManager. Active-network lookup is wrapped in Optional,
 * so a null Context, an unexpected service object or no active network each give false rather than
 * throwing. isNetSystemUsable uses the capability API to tell whether the active network has been
 * validated as usable.
 */
package com.hihonor.intelligent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Optional;

/**
 * 网络连接工具
 **/
public final class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    private NetworkUtil() {
    }

    /**
     * 当前网络是否连接上
     *
     * @param context context
     * @return true 网络已经连接上，false 网络未连接上
     */
    public static boolean isNetworkConnected(Context context) {
        Optional<NetworkInfo> activeNetworkInfoOpt = getActiveNetworkInfo(context);
        // Connected means the active network reports isConnected. The network type is not checked
        // here, unlike in isWifiConnected.
        return activeNetworkInfoOpt.isPresent() && activeNetworkInfoOpt.get().isConnected();
    }

    /**
     * isWifiConnected
     *
     * @param context context
     * @return true WIFI已连接上  false WIFI未连接
     */
    public static boolean isWifiConnected(Context context) {
        Optional<NetworkInfo> activeNetworkInfoOpt = getActiveNetworkInfo(context);
        return activeNetworkInfoOpt.isPresent() && activeNetworkInfoOpt.get().isConnected() && (activeNetworkInfoOpt
            .get().getType() == ConnectivityManager.TYPE_WIFI);
    }

    private static Optional<NetworkInfo> getActiveNetworkInfo(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "getActiveNetworkInfo context is null");
            return Optional.empty();
        }

        Object manager = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof test also rejects a null service, so both cases return empty.
        if (!(manager instanceof ConnectivityManager)) {
            LogUtil.error(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }

        // ofNullable turns "no active network" into an empty Optional, which the callers treat as
        // not connected.
        return Optional.ofNullable(((ConnectivityManager)manager).getActiveNetworkInfo());
    }

    /**
     * 判断网络可用性
     *
     * @param context 上下文
     * @return true 网络可用，false 网络不可用
     */
    public static boolean isNetSystemUsable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // NetworkCapabilities and getActiveNetwork need API 23. Below that level the method
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                // VALIDATED means the system checked that this network can reach the internet,
                // which is stricter than simply being connected.
                return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }

        return false;
    }
}
