/*
 * Runs a single location client shared by the whole process. It offers three ways to get a fix: a
 * blocking request that waits up to three seconds, immediate requests that return the client's
 * last known result, and a one-shot callback that receives only the address. Each request first
 * rebuilds the client through initLocationClient, and one InnerLocationListener is reused across
 * clients. That listener's monitor serializes the blocking path against the location callbacks.
 * Each successful conversion overwrites cachedLocationInfo, which serves as the fallback whenever
 * a request yields nothing. Requests are refused unless privacy consent, the system location
 * switch and, for most paths, both location permissions are in place.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  定位服务
 *
 */
public class LocationService {
    private static final String TAG = "LocationService";

    /**
     * Upper bound in milliseconds that getLocationSync waits on its latch.
     */
    public static final int WAITING_LIMIT = 3000;

    /**
     * Passed in milliseconds to the client option's setInterval.
     */
    private static final int TIME_INTERVAL_OF_SCAN = 5000;

    /**
     * Replaced on every request by initLocationClient and set to null by destroy. Callbacks check
     * it for null before doing anything.
     */
    private AMapLocationClient locationClient = null;

    /**
     * One-shot consumer set by getLocationAsync(listener). It is cleared after it receives its
     * first address, and a second call made before any result replaces it.
     */
    private LocationUpdateListener locationUpdateListener;

    /**
     * The same instance is attached to every client created here. getLocationSync locks on it,
     * which excludes the synchronized onLocationChanged.
     */
    private InnerLocationListener locationListener = new InnerLocationListener();

    private LocationService() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is created
     * lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final LocationService INSTANCE = new LocationService();
    }

    public static LocationService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class LocationCode {
        // 成功
        public static final int SUCCESS = 0;
        // 定位服务未开启
        public static final int ERROR_LOCATION_SERVICE = 1;
        // 权限异常
        public static final int ERROR_PERMISSION = 2;
        // 定位服务无法获取地址
        public static final int ERROR_PHONE = 3;
        // 定位成功
        public static final String RESULT_SUCCESS = "0";
        // 定位失败
        public static final String RESULT_FAILED = "1";
        // 定位服务异步等待
        public static final String RESULT_NOT_READY = "2";
    }

    /**
     * Reports missing permission before a disabled switch. Because isLocationServiceOn also fails
     * without permission, reaching the switch check means permission is held. ERROR_PHONE is
     * returned when both checks pass.
     */
    public int getErrorCode() {
        if (!hasPermission()) {
            return LocationCode.ERROR_PERMISSION;
        }
        if (!isLocationServiceOn()) {
            return LocationCode.ERROR_LOCATION_SERVICE;
        }
        return LocationCode.ERROR_PHONE;
    }

    /**
     * Checks privacy consent and the switch first, without looking at permission, so a disabled
     * switch is reported even when permission is also missing.
     */
    public int getErrorCodeForCoarseLocation() {
        if (!checkLocationServiceAndPrivacyAgreed()) {
            return LocationCode.ERROR_LOCATION_SERVICE;
        }
        if (!hasPermission()) {
            return LocationCode.ERROR_PERMISSION;
        }
        // 定位服务无法获取地址
        return LocationCode.ERROR_PHONE;
    }

    /**
     * 定位服务初始化
     */
    private void initLocationClient() {
        // The default mode is battery saving.
        initLocationClient(false);
    }

    /**
     * 定位服务初始化
     *
     * @param useHightAccuracy true：高精度定位，false：低精度定位
     */
    private void initLocationClient(boolean useHightAccuracy) {
        MvLog.info(TAG, "locationClient () ,useHightAccuracy =" + useHightAccuracy);
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.warn(TAG, "context is null");
            return;
        }
        // Unregisters the shared listener and destroys the old client before replacing it, so no
        // earlier client keeps delivering into the listener.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式
        if (useHightAccuracy) {
            locationOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            locationOption.setLocationMode(
                AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        }
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(TIME_INTERVAL_OF_SCAN);
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // 设置是否允许模拟位置
        locationOption.setMockEnable(true);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        // 设置为单次定位
        locationOption.setOnceLocation(true);
        // 单次定位时返回最近一次的定位结果
        locationOption.setOnceLocationLatest(true);
        // The client is always non-null at this point. Attaching the option and the listener makes
        // the next startLocation deliver results to onLocationChanged.
        Optional.ofNullable(locationClient).ifPresent(client -> {
            client.setLocationOption(locationOption);
            client.setLocationListener(locationListener);
        });
    }

    /**
     *
     * 以高精度模式获取定位信息，如果定位服务没有打开或没有定位权限，则不启动定位功能
     * @return 返回定位信息，包括经纬度和地址
     */
    public Optional<LocationInfoBean> getLocationAsyncFromMap() {
        MvLog.info(TAG, "getLocationAsyncFromMap");
        // Unlike getLocationAsync, this path checks consent and the switch separately from
        // permission, which gives distinct warnings.
        if (!checkLocationServiceAndPrivacyAgreed()) {
            MvLog.warn(TAG, "getLocationAsyncFromMap failed: location service unavailable");
            return Optional.empty();
        }
        if (!hasPermission()) {
            MvLog.warn(TAG, "getLocationAsyncFromMap failed: has no coarse and fine location permission");
            return Optional.empty();
        }
        // The cache is null until some earlier conversion succeeded, and in that case the result
        // is empty.
        LocationInfoBean locationInfo = getLocationWithAmapWithHightAccuracy().orElse(cachedLocationInfo);
        if (locationInfo == null) {
            MvLog.warn(TAG, "getLocationAsync failed: locationInfo is null");
            return Optional.empty();
        }
        return Optional.of(locationInfo);
    }

    /**
     *
     * 异步获取定位信息，如果定位服务没有打开，则不启动定位功能
     * 异步方法
     * @return 返回定位信息，包括经纬度和地址
     */
    public Optional<LocationInfoBean> getLocationAsync() {
        MvLog.info(TAG, "getLocationAsync");
        if (!isLocationServiceAvailable()) {
            MvLog.warn(TAG, "getLocationAsync failed: location service unavailable");
            return Optional.empty();
        }
        // Does not wait for the fix it just started. The later callback has no latch, so it only
        // refreshes the cache and any pending update listener.
        LocationInfoBean locationInfo = getLocationWithAmap().orElse(cachedLocationInfo);
        if (locationInfo == null) {
            MvLog.warn(TAG, "getLocationAsync failed: locationInfo is null");
            return Optional.empty();
        }
        return Optional.of(locationInfo);
    }

    /**
     * 异步获取定位信息
     * 此方法不返回定位信息
     */
    public void getLocationAsync(LocationUpdateListener updateListener) {
        MvLog.info(TAG, "getLocationSync updateListener");
        if (!isLocationServiceAvailable()) {
            MvLog.warn(TAG, "getLocationSync failed: location service unavailable");
            return;
        }
        locationUpdateListener = updateListener;
        // A null latch means failed fixes are not retried, and no thread is waiting on this
        // request.
        startLocationWithAmap(null);
    }

    /**
     * 同步获取定位信息，如果定位服务没有打开，则不启动定位功能
     * 同步方法
     *
     * @return 返回定位信息，包括经纬度和地址
     */
    public synchronized Optional<LocationInfoBean> getLocationSync() {
        MvLog.info(TAG, "getLocationSync");
        if (!isLocationServiceAvailable()) {
            MvLog.warn(TAG, "getLocationSync failed: location service unavailable");
            return Optional.empty();
        }
        // The callback counts the latch down once for this call. finished tells a start task that
        // runs too late not to start the client.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicBoolean finished = new AtomicBoolean(false);

        // The client is started on a pool thread, under the listener lock, so it cannot overlap
        // the result-reading block below.
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            synchronized (locationListener) {
                // A task that runs after the caller stopped waiting does not start the client.
                if (!finished.get()) {
                    startLocationWithAmap(countDownLatch);
                }
            }
        }, "getLocationSync");
        MvLog.info(TAG, "getLocationSync countDownLatch=" + Thread.currentThread().getName()
            + " thread id=" + Thread.currentThread().getId());
        try {
            // Returns false on timeout, and the code goes on to read the result either way.
            boolean await = countDownLatch.await(WAITING_LIMIT, TimeUnit.MILLISECONDS);
            MvLog.info(TAG, "getLocationSync countDownLatch=" + await);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "InterruptedException");
            Thread.currentThread().interrupt();
        }
        // currentLocation is read only once this call's latch was released. Otherwise, or when it
        // is null, the cache from an earlier success is used instead.
        LocationInfoBean locationInfo;
        // Holding the listener lock keeps onLocationChanged and the start task from running
        // between setting finished and reading the result.
        synchronized (locationListener) {
            finished.set(true);
            // A count of 0 means this call's callback ran. On timeout the count is still 1, so the
            // cache is used even if a fix arrives a moment later.
            locationInfo = Optional.ofNullable(countDownLatch.getCount() == 0 ? locationListener : null)
                .map(InnerLocationListener::getCurrentLocation)
                .orElse(cachedLocationInfo);
            // Stops the client whether or not a fix arrived, so a timed-out request does not keep
            // running.
            removeLocationUpdates();
        }
        if (locationInfo == null) {
            MvLog.warn(TAG, "getLocationSync failed: locationInfo is null");
            return Optional.empty();
        }
        return Optional.of(locationInfo);
    }

    private boolean isLocationServiceAvailable() {
        // Also needs both permissions, because isLocationServiceOn checks them.
        return PrivacyBaseUtil.hasPrivacyAgreed() && isLocationServiceOn();
    }

    private boolean checkLocationServiceAndPrivacyAgreed() {
        // Checks consent and the switch only; permission is not part of this check.
        return PrivacyBaseUtil.hasPrivacyAgreed() && checkLocationServiceOn();
    }

    /**
     * 检查定位服务是否开启，未授权时视为未开启
     *
     * @return 定位服务是否可用
     */
    public boolean isLocationServiceOn() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        if (!hasPermission()) {
            return false;
        }
        // Gives false when the system service cannot be obtained as a LocationManager.
        return IaUtils.getTargetInstance(context.getSystemService(Context.LOCATION_SERVICE), LocationManager.class)
            .map(LocationManager::isLocationEnabled)
            .orElse(false);
    }

    /**
     * Reads only the switch state and ignores permission, unlike isLocationServiceOn.
     */
    public boolean checkLocationServiceOn() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        boolean locationServiceOn = false;
        if (context != null) {
            locationServiceOn = IaUtils.getTargetInstance(context.getSystemService(Context.LOCATION_SERVICE), LocationManager.class)
                    .map(LocationManager::isLocationEnabled)
                    .orElse(false);
        }
        MvLog.info(TAG, "checkLocationServiceOn()  locationServiceOn="
            + locationServiceOn);
        // 位置服务开关状态
        return locationServiceOn;
    }

    /**
     * 检查授权权限
     *
     * @return 是否同时拥有粗略和精确定位权限
     */
    public boolean hasPermission() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.error(TAG, "context is null");
            return false;
        }
        int hasCoarseLocation =
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        int hasFineLocation =
            context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        MvLog.info(TAG, "hasPermission(), hasCoarseLocation=" + hasCoarseLocation
            + ",hasFineLocation" + hasFineLocation);
        // Both the coarse and the fine permission must be granted; either one alone returns false.
        if (hasCoarseLocation != PackageManager.PERMISSION_GRANTED
            || hasFineLocation != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "please request ACCESS_COARSE_LOCATION "
                + "and ACCESS_FINE_LOCATION  permission first");
            return false;
        }
        return true;
    }

    /**
     * 通过高德地图以高精度模式获取定位信息
     *
     * @return 定位信息，失败时为空
     */
    private Optional<LocationInfoBean> getLocationWithAmapWithHightAccuracy() {
        MvLog.info(TAG, "getLocationWithAmapWithHightAccuracy()");
        // Same flow as getLocationWithAmap except for high-accuracy mode.
        initLocationClient(true);
        // Clears the latch left by an earlier blocking call, so callbacks for this request neither
        // retry nor release that old waiter.
        locationListener.setCountDownLatch(null);
        AMapLocation lastKnownLocation = Optional.ofNullable(locationClient)
            .map(locationClient -> {
                startLocation();
                // Read right after starting, so this is the client's previously known fix, not the
                // one just requested.
                return locationClient.getLastKnownLocation();
            })
            .orElse(null);
        // Error code 0 is the only success case. Converting the fix also overwrites the cache.
        if (lastKnownLocation != null && lastKnownLocation.getErrorCode() == 0) {
            return getLocationInfo(lastKnownLocation);
        } else {
            MvLog.warn(TAG, "get location info by Amap fail");
            return Optional.empty();
        }
    }

    /**
     * 通过高德地图获取定位信息
     *
     * @return 定位信息，失败时为空
     */
    private Optional<LocationInfoBean> getLocationWithAmap() {
        MvLog.debug(TAG, "getLocationWithAmap");
        initLocationClient();
        // See the high-accuracy variant. Only the mode differs.
        locationListener.setCountDownLatch(null);
        AMapLocation lastKnownLocation = Optional.ofNullable(locationClient)
            .map(locationClient -> {
                startLocation();
                return locationClient.getLastKnownLocation();
            })
            .orElse(null);
        if (lastKnownLocation != null && lastKnownLocation.getErrorCode() == 0) {
            return getLocationInfo(lastKnownLocation);
        } else {
            MvLog.warn(TAG, "get location info by Amap fail");
            return Optional.empty();
        }
    }

    /**
     * Resets the retry count and the previous result, so getLocationSync cannot read a fix from an
     * earlier request.
     */
    private void startLocationWithAmap(CountDownLatch countDownLatch) {
        MvLog.debug(TAG, "startLocationWithAmap");
        initLocationClient();
        locationListener.setCountDownLatch(countDownLatch);
        locationListener.resetRetryTimes();
        locationListener.resetCurrentLocation();
        startLocation();
    }

    private void startLocation() {
        Optional.ofNullable(locationClient).ifPresent(locationClient -> {
            // Stopping first makes a call on a client that is already running restart it.
            locationClient.stopLocation();
            locationClient.startLocation();
        });
    }

    private void removeLocationUpdates() {
        MvLog.debug(TAG, "removeLocationUpdates");
        // Does nothing without both permissions, so the client is then left as it is.
        if (!hasPermission()) {
            return;
        }
        Optional.ofNullable(locationClient).ifPresent(locationClient -> {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
        });
    }

    /**
     * Releases the client. The next request builds a new one through initLocationClient.
     */
    public void destroy() {
        if (!hasPermission()) {
            return;
        }
        Optional.ofNullable(locationClient).ifPresent(locationClient -> {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            this.locationClient = null;
        });
    }

    /**
     * Last successful conversion. It is written by getLocationInfo from caller threads and
     * callback threads alike.
     */
    private LocationInfoBean cachedLocationInfo = null;

    /**
     * 将Amap定位结果转换为位置信息，并缓存
     *
     * @param amapLocation Amap定位结果
     * @return 位置信息，定位结果为null时为空
     */
    private Optional<LocationInfoBean> getLocationInfo(AMapLocation amapLocation) {
        if (amapLocation == null) {
            return Optional.empty();
        }
        LocationInfoBean locationInfoBean = new LocationInfoBean();
        // Numbers become text through String.valueOf, so 39.9 becomes "39.9".
        locationInfoBean.setLatitude(String.valueOf(amapLocation.getLatitude()));
        locationInfoBean.setLongitude(String.valueOf(amapLocation.getLongitude()));
        String address = amapLocation.getAddress();
        locationInfoBean.setAddress(address);
        locationInfoBean.setProvince(amapLocation.getProvince());
        locationInfoBean.setCity(amapLocation.getCity());
        locationInfoBean.setDistrict(amapLocation.getDistrict());
        // Each successful conversion replaces the fallback that every getter uses.
        cachedLocationInfo = locationInfoBean;
        return Optional.of(locationInfoBean);
    }

    private class InnerLocationListener implements AMapLocationListener {
        /**
         * Caps restarts per request. Failures only trigger a retry when a latch is set.
         */
        private static final int RETRY_LIMIT = 3;
        private CountDownLatch countDownLatch = null;
        private LocationInfoBean currentLocation;
        private int retryTimes = 0;

        void setCountDownLatch(CountDownLatch countDownLatch) {
            this.countDownLatch = countDownLatch;
        }

        void resetRetryTimes() {
            retryTimes = 0;
        }

        void resetCurrentLocation() {
            currentLocation = null;
        }

        LocationInfoBean getCurrentLocation() {
            return currentLocation;
        }

        @Override
        public synchronized void onLocationChanged(AMapLocation amapLocation) {
            MvLog.info(TAG, "onLocationChanged");
            // Ignores callbacks once destroy has cleared the client.
            if (amapLocation == null || locationClient == null) {
                MvLog.warn(TAG, "amapLocation or locationClient is null");
                return;
            }
            int errorCode = amapLocation.getErrorCode();
            MvLog.info(TAG, "errorCode is " + errorCode);
            // Example: with a latch set, errors on the first three callbacks restart the client
            // with retryTimes 1, 2 and 3. A fourth error falls through, releases the latch and
            // leaves currentLocation null, so getLocationSync uses the cache.
            if (countDownLatch != null && errorCode != 0
                && retryTimes < RETRY_LIMIT) {
                MvLog.debug(TAG, "retryTimes is " + retryTimes);
                retryTimes++;
                startLocation();
                return;
            }
            if (errorCode == 0) {
                currentLocation = getLocationInfo(amapLocation).orElse(null);
                // The update listener receives only the address, and is then cleared so it is
                // called once.
                if (locationUpdateListener != null) {
                   getLocationInfo(
                        amapLocation).ifPresent(locationInfoBean ->
                                locationUpdateListener.onLocationAddressUpdated(locationInfoBean.getAddress()));
                    locationUpdateListener = null;
                }
            } else if (locationUpdateListener != null) {
                // A failed fix gives the update listener an empty address.
                locationUpdateListener.onLocationAddressUpdated("");
                locationUpdateListener = null;
            }

            // The count is reset so the next request gets its full three retries, even on a reused
            // listener.
            resetRetryTimes();
            // Releases getLocationSync only after currentLocation has been set, and does nothing
            // when no caller is waiting.
            Optional.ofNullable(countDownLatch).ifPresent(CountDownLatch::countDown);
            MvLog.info(TAG, "onLocationChanged countDownLatch=" + Thread.currentThread().getName()
                + " thread id="
                + Thread.currentThread().getId());
            // Stops the client after every final result, successful or not.
            removeLocationUpdates();
        }
    }

    /**
     * Receives the address of a successful fix, or an empty string when the fix failed.
     */
    public interface LocationUpdateListener {
        void onLocationAddressUpdated(String address);
    }

}
