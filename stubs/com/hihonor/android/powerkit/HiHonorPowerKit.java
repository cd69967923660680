// Stand-in for the Honor PowerKit SDK class com.hihonor.android.powerkit.HiHonorPowerKit (the system power
// manager service that grants apps temporary resource use). A plain stand-in: it connects at once (the
// connection is told on the main thread) and records the granted resources of each package.
package com.hihonor.android.powerkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HiHonorPowerKit {
    private static final String TAG = "HiHonorPowerKit";

    private static volatile HiHonorPowerKit sInstance;

    private final Map<String, Integer> grantedResources = new ConcurrentHashMap<>();

    public static HiHonorPowerKit getInstance(Context context, PowerKitConnection connection) {
        if (sInstance == null) {
            synchronized (HiHonorPowerKit.class) {
                if (sInstance == null) {
                    sInstance = new HiHonorPowerKit();
                }
            }
        }
        if (connection != null) {
            new Handler(Looper.getMainLooper()).post(connection::onServiceConnected);
        }
        return sInstance;
    }

    public boolean applyForResourceUse(String packageName, int resourceType, long timeout, String reason)
            throws RemoteException {
        Log.i(TAG, "applyForResourceUse " + packageName + " type " + resourceType + " " + timeout + "ms " + reason);
        grantedResources.merge(packageName, resourceType, (old, add) -> old | add);
        return true;
    }

    public boolean unapplyForResourceUse(String packageName, int resourceType) throws RemoteException {
        Log.i(TAG, "unapplyForResourceUse " + packageName + " type " + resourceType);
        grantedResources.computeIfPresent(packageName, (key, old) -> (old & ~resourceType) == 0 ? null : old & ~resourceType);
        return true;
    }
}
