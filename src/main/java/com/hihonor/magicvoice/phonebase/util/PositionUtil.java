/*
 * Obtains the device position as a "longitude,latitude" string from Android's LocationManager and
 * returns it as a LocationInfoBean through one shared instance. getLngAndLatByLocManager requires
 * the coarse-location grant and at least one enabled GPS or network provider. It tries the network
 * provider's last known fix, then GPS, and falls back to the value last stored in MemoryCache
 * under "locationState". Each try also registers a listener for updates; a fix found now or later
 * is cached and both listeners are removed, so a call that finds nothing leaves listeners
 * registered until one reports. getErrorCode reports which check a failed lookup stopped at.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;

/**
 * PositionUtil Class
 *
 */
public class PositionUtil {
    /**
     * LocationCode
     *
     */
    public static class LocationCode {
        /**
         * the error code of successfully obtaining the getLocationCode
         */
        public static final int SUCCESS = 0;

        /**
         * the error code of location service is not open
         */
        public static final int ERROR_LOCATION_SERVICE = 1;

        /**
         * the error code of location service has no permission
         */
        public static final int ERROR_PERMISSION = 2;

        /**
         * the error code of phone mode
         */
        public static final int ERROR_PHONE = 3;
    }

    /**
     * Separator between longitude and latitude in every location string built here, e.g. 116.39
     * and 39.91 give "116.39,39.91".
     */
    public static final String COMMA = ",";

    public static final int LNG_AND_LAT_EXIST_SIZE = 2;

    private static final String TAG = PositionUtil.class.getSimpleName();

    /**
     * refresh rate
     * frequency of location update
     */
    private static final int TIME_INTERVAL_OF_SCAN = 10 * 60 * 1000;

    /**
     * move distance
     */
    private static final int MIN_DISTANCE_OF_SCAN = 1000;

    /**
     * Latest location string: set by getLngAndLatByLocManager and by the listeners on a new fix,
     * and reset to "" when a provider is disabled.
     */
    private String mLocationInfo = "";

    /**
     * GPS and network use separate listener objects, so removeLocationUpdates can unregister each
     * one by identity; both write the same state.
     */
    private LocationListener mGpsLocationListener = new InnerLocationListener();

    private LocationListener mNetworkLocationListener = new InnerLocationListener();

    private PositionUtil() {}

    /**
     * get singleton object.
     *
     * @return singleton object
     */
    public static PositionUtil getInstance() {
        // The holder class is loaded, and its single instance built, on the first call, under the
        // JVM's class initialization.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Check that location services are on.
     *
     * @param context the object of Context
     * @return true : on
     *         false : off
     */
    public boolean checkLocationServiceOn(Context context) {
        // Reports whether at least one of the GPS and network providers is enabled, without
        // checking any permission; a provider that throws IllegalArgumentException counts as off.
        MvLog.debug(TAG, "checkLocationServiceOn");
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        if (locationManager == null) {
            MvLog.warn(TAG, "locationManager == null");
            return false;
        }
        boolean isGpsProviderOn;
        boolean isNetworkProviderOn;
        try {
            isGpsProviderOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (IllegalArgumentException e) {
            isGpsProviderOn = false;
            MvLog.warn(TAG, "isGpsProviderOn IllegalArgumentException");
        }

        try {
            isNetworkProviderOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (IllegalArgumentException e) {
            isNetworkProviderOn = false;
            MvLog.warn(TAG, "isNetworkProviderOn IllegalArgumentException");
        }

        if (!isGpsProviderOn && !isNetworkProviderOn) {
            MvLog.warn(TAG, "location service is off.");
            return false;
        }
        return true;
    }

    /**
     * confirm that the authorization and location services are enabled
     *
     * @param context Application Context
     * @return true : both are enabled
     *         false : either is disable
     */
    public boolean isLocationServiceOn(Context context) {
        // Same provider test as checkLocationServiceOn, but it first requires
        // ACCESS_COARSE_LOCATION, so a device with providers on but no grant reports false.
        MvLog.debug(TAG, "isLocationServiceOn");
        if (!hasPermission(context)) {
            return false;
        }
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        if (locationManager == null) {
            MvLog.warn(TAG, "locationManager == null");
            return false;
        }
        boolean isGpsProviderOn;
        boolean isNetworkProviderOn;
        try {
            isGpsProviderOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (IllegalArgumentException e) {
            isGpsProviderOn = false;
            MvLog.warn(TAG, "isGpsProviderOn IllegalArgumentException");
        }

        try {
            isNetworkProviderOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (IllegalArgumentException e) {
            isNetworkProviderOn = false;
            MvLog.warn(TAG, "isNetworkProviderOn IllegalArgumentException");
        }

        if (!isGpsProviderOn && !isNetworkProviderOn) {
            MvLog.warn(TAG, "location service is off.");
            return false;
        }
        return true;
    }

    /**
     * get latitude and longitude by LocationManager
     *
     * @param context Application Context
     * @return LocationInfoBean
     */
    public LocationInfoBean getLngAndLatByLocManager(Context context) {
        MvLog.info(TAG, "getLngAndLatByLocManager()");
        // 1. determine whether the context is empty
        if (context == null) {
            MvLog.warn(TAG, "getLngAndLatByLocManager context is null.");
            return null;
        }

        // 2. whether the location service and the permission configuration are configured
        if (!isLocationServiceOn(context)) {
            return null;
        }

        // 3. location
        String locationInfo = getLngAndLatWithNetwork(context);
        // Network is tried first, and GPS only when the network provider has no last known fix;
        // both calls register update listeners as a side effect.
        if (TextUtils.isEmpty(locationInfo)) {
            locationInfo = getLngAndLatWithGps(context);
        }

        // 4. process the location result
        if (TextUtils.isEmpty(locationInfo)) {
            // With no live fix, the last cached string is used, or "" if nothing was ever cached;
            // only a fresh fix is written back to the cache.
            locationInfo = MemoryCache.get("locationState", "");
        } else {
            setLocationToCache(locationInfo);
        }
        mLocationInfo = locationInfo;

        // Any non-empty result, including one taken from the cache, unregisters both listeners;
        // with an empty result they stay registered, so a later fix can fill the cache for the
        // next call.
        if (!TextUtils.isEmpty(locationInfo)) {
            removeLocationUpdates(context);
        }
        // The bean is built from the string even when it is empty because there was no fix and no
        // cached value.
        return LocationInfoUtil.convertLocationInfoToBean(locationInfo);
    }

    /**
     * confirm whether the authorization is enabled
     *
     * @return true : enabled
     *         false : none of them is enabled
     */
    private boolean hasPermission(Context context) {
        // Only the coarse-location grant is checked here; fine location is tested separately
        // before the GPS request.
        MvLog.debug(TAG, "hasPermission");
        if (context == null) {
            MvLog.error(TAG, "context is null");
            return false;
        }
        int coarseLocationPermission = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        MvLog.debug(TAG, " ACCESS_COARSE_LOCATION permission is : " + coarseLocationPermission);
        boolean hasCoarseLocationPermission = coarseLocationPermission == PackageManager.PERMISSION_GRANTED;
        if (!hasCoarseLocationPermission) {
            MvLog.warn(TAG, "please request ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION permission first");
            return false;
        }
        return true;
    }

    private String getLngAndLatWithGps(Context context) {
        MvLog.debug(TAG, "getLngAndLatWithGps");
        // 1. determine whether the context is empty
        if (context == null) {
            MvLog.warn(TAG, "getLngAndLatWithGps context is null.");
            return "";
        }

        // 2. location
        int fineLocationPermission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasFineLocationPermission = fineLocationPermission == PackageManager.PERMISSION_GRANTED;
        // GPS requires ACCESS_FINE_LOCATION; without it this returns "" and registers nothing.
        if (hasFineLocationPermission) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager == null) {
                return "";
            }
            try {
                Looper loop = null;
                // Updates are delivered on the calling thread's Looper when it has one, otherwise
                // on the main thread, so a call from a plain worker thread can still register.
                if (Looper.myLooper() != null) {
                    loop = Looper.myLooper();
                } else {
                    loop = Looper.getMainLooper();
                }
                // Registers for fixes at most every 600,000 ms (10 minutes) or 1000 m of movement,
                // before reading the last known fix, so a fix missing now can still arrive later
                // through mGpsLocationListener.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIME_INTERVAL_OF_SCAN,
                        MIN_DISTANCE_OF_SCAN, mGpsLocationListener, loop);
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    double latitude = location.getLatitude();
                    double lng = location.getLongitude();
                    // Longitude comes first, e.g. "116.39,39.91".
                    return lng + COMMA + latitude;
                } else {
                    MvLog.warn(TAG, "get location info by GPS_PROVIDER is null.");
                }
            } catch (IllegalArgumentException e) {
                MvLog.warn(TAG, "getLngAndLatWithGps IllegalArgumentException");
            }
        }
        return "";
    }

    /**
     * Relies on the coarse grant only; the result is the network provider's last known fix, or ""
     * when there is none.
     */
    private String getLngAndLatWithNetwork(Context context) {
        MvLog.debug(TAG, "getLngAndLatWithNetwork");
        // 1. determine whether the context is empty
        if (context == null) {
            MvLog.warn(TAG, "getLngAndLatWithNetwork context is null.");
            return "";
        }

        // 2. location
        boolean hasPermission = hasPermission(context);
        if (hasPermission) {
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            if (locationManager == null) {
                return "";
            }
            try {
                // Network updates always run on the main Looper, whatever thread made the call.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME_INTERVAL_OF_SCAN,
                        MIN_DISTANCE_OF_SCAN, mNetworkLocationListener, Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    double latitude = location.getLatitude();
                    double lng = location.getLongitude();
                    return lng + COMMA + latitude;
                } else {
                    MvLog.warn(TAG, "get location info by NETWORK_PROVIDER is null.");
                }
            } catch (IllegalArgumentException e) {
                MvLog.warn(TAG, "getLngAndLatWithNetwork IllegalArgumentException");
            }
        }
        return "";
    }

    /**
     * Shared by both providers: the first non-null fix is written to mLocationInfo and the cache,
     * and then both registrations are removed using the application context.
     */
    private class InnerLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                MvLog.debug(TAG, "onLocationChanged");
                double latitude = location.getLatitude();
                double lng = location.getLongitude();
                mLocationInfo = lng + COMMA + latitude;
                setLocationToCache(mLocationInfo);
                removeLocationUpdates(IAssistantConfig.getInstance().getAppContext());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            MvLog.debug(TAG, "onStatusChanged, provider=" + provider + ", status=" + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            MvLog.debug(TAG, "onProviderEnabled, provider=" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            MvLog.debug(TAG, "onProviderDisabled, provider=" + provider);
            // Clears only the in-memory string; the value in MemoryCache is kept.
            mLocationInfo = "";
        }
    }

    /**
     * remove location updates
     *
     * @param context Application Context
     */
    public void removeLocationUpdates(Context context) {
        MvLog.debug(TAG, "removeLocationUpdates");
        // Returns without unregistering anything when the context is null or the coarse grant is
        // missing.
        if (context == null || !hasPermission(context)) {
            return;
        }

        LocationManager locationManager = context.getSystemService(LocationManager.class);
        if (locationManager == null) {
            return;
        }
        try {
            locationManager.removeUpdates(mGpsLocationListener);
            locationManager.removeUpdates(mNetworkLocationListener);
        } catch (IllegalArgumentException e) {
            MvLog.warn(TAG, "removeLocationUpdates IllegalArgumentException");
        }
    }

    private void setLocationToCache(String locationState) {
        // Empty strings are never stored, so the cache keeps the last real fix.
        if (!TextUtils.isEmpty(locationState)) {
            MemoryCache.put("locationState", locationState);
        }
    }

    /**
     * get the error code of failing to obtain location
     *
     * @param context Application Context
     * @return the error code
     */
    public int getErrorCode(Context context) {
        // Checks permission first, then provider state; when both pass, ERROR_PHONE is returned,
        // so SUCCESS never comes from here.
        if (!hasPermission(context)) {
            return LocationCode.ERROR_PERMISSION;
        }
        if (!isLocationServiceOn(context)) {
            return LocationCode.ERROR_LOCATION_SERVICE;
        }
        return LocationCode.ERROR_PHONE;
    }

    /**
     * SingletonHolder
     *
     */
    private static class SingletonHolder {
        private static final PositionUtil INSTANCE = new PositionUtil();
    }
}
