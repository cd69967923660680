/*
 * Builds the SDK configuration. The static creator reads total device memory into shared static
 * state, then fills an Endpoint with the time zone, country, locale, local time and device
 * identity, and wraps it in a new config whose mode defaults to cloud. isSpeechCreateWithInit
 * reads the memory figure stored by the most recent creator call, so it returns false until
 * creator has run at least once.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.util.DeviceUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VoiceKitConfig {

    private static final String TAG = "VoiceKitConfig";

    /**
     * Memory threshold compared with a strict greater-than, so a reading of exactly 14 does not
     * pass.
     */
    private static final int LIMIT_RAM_SIZE = 14;

    /**
     * Static, so it is shared by every instance and overwritten by each creator call; it stays 0
     * until the first call.
     */
    private static double totalRam = 0;

    private Endpoint endpoint;

    /**
     * Defaults to VoiceKitMode.CLOUD (0) unless setMode changes it.
     */
    private int mode = VoiceKitMode.CLOUD;

    /**
     * 创建SDK配置对象
     *
     * @param context 上下文
     * @return 配置对象
     */
    public static VoiceKitConfig creator(Context context) {
        // Stored statically so that isSpeechCreateWithInit can read it later without a context.
        totalRam = DeviceUtil.getTotalMemorySize();
        LogUtil.debug(TAG, "totalRam :" + totalRam);
        Endpoint endpoint = new Endpoint();
        // Pattern "Z" gives an RFC 822 offset such as +0800; Locale.US keeps the digits ASCII.
        endpoint.setTimeZone(new SimpleDateFormat("Z", Locale.US).format(Calendar.getInstance().getTime()));
        endpoint.setCountryCode(Locale.getDefault().getCountry());
        // The locale is fixed, while the country code above follows the device's default locale.
        endpoint.setLocale("zh-CN");
        endpoint.setLocalTime(getFormatTime());
        endpoint.setDevice(new Endpoint.Device());
        endpoint.getDevice().setBase(new Endpoint.Device.Base());
        // The version code becomes a decimal string, and becomes "0" when the package lookup
        // fails.
        endpoint.getDevice().getBase().setAppVersion(String.valueOf(getVersionCode(context)));
        endpoint.getDevice().getBase().setSysVersion(com.hihonor.voiceaccess.utils.terminal.DeviceUtil.getSysVersion());
        endpoint.getDevice().getBase().setDeviceType(com.hihonor.voiceaccess.utils.terminal.DeviceUtil.getDeviceType());
        endpoint.getDevice().getBase().setDeviceId(com.hihonor.voiceaccess.utils.terminal.DeviceUtil.getUdid());
        endpoint.getDevice().getBase().setDeviceModel(Build.MODEL);
        endpoint.getDevice().getBase().setBrand(Build.BRAND);
        endpoint.getDevice().setPresentation(new Endpoint.Device.Presentation());
        endpoint.getDevice().getPresentation().setLocation(new Endpoint.Device.Presentation.Location());
        // Location and DeveloperOption are set as empty objects, and none of their fields are
        // filled here.
        endpoint.getDevice().getPresentation().setDeveloperOption(new Endpoint.Device.DeveloperOption());

        VoiceKitConfig config = new VoiceKitConfig();
        config.setEndpoint(endpoint);
        return config;
    }

    private static String getFormatTime() {
        // Gives 17 digits with no separators: yyyy, MM, dd, HH, mm, ss, then 3 millisecond digits.
        // HH runs 00-23. Default locale and time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        return sdf.format(cal.getTime());
    }

    /**
     * getLongVersionCode needs Android API 28 or later; a missing package is logged and yields 0.
     */
    private static long getVersionCode(Context context) {
        long longVersionCode;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            longVersionCode = pi.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "get versionName error");
            longVersionCode = 0;
        }
        return longVersionCode;
    }

    /**
     * True only when totalRam is strictly above 14: for example, 14.0 gives false and 15.5 gives
     * true.
     */
    public static boolean isSpeechCreateWithInit() {
        LogUtil.info(TAG, "isSpeechCreateWithInit :" + (totalRam > (double) LIMIT_RAM_SIZE));
        return totalRam > (double) LIMIT_RAM_SIZE;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
