/*
 * Stores and reads the user's profile data (name, sex, birthday, home, company and parking
 * addresses, default apps) in a private SharedPreferences file named "profile". putBean writes
 * each value as a Java-serialized, Base64 string, and getBean reads it back with a type check.
 * Addresses are saved as JSON strings, and a per-type boolean in PlatformAppMgr.Storage.APP_SP
 * tells getAddressFromSp to parse JSON rather than expect a serialized ProfileAddress. When a
 * stored address is missing, the address getters try a commute-settings content provider, then
 * ProfileBrainUtil, and write any hit back so later reads come from preferences. The class also
 * lists installed music and video apps, opens the commute settings screen and caches and reports
 * profile events.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.R;
import com.hihonor.magicvoice.phonebase.bean.common.SecureObjectInputStream;
import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Static-only helper: the private constructor blocks instances, all persisted state lives in
 * SharedPreferences, and sIsFirstProfile is its only in-memory state.
 */
public class ProfileUtil {
    /**
     * Keys under which putBean stores values in the "profile" preferences file; the three address
     * keys are also translated by transKey.
     */
    public static final String KEY_PROFILE_BIRTHDAY = "key_profile_birthday";

    public static final String KEY_PROFILE_COMPANY_LOCATION_ADDRESS = "key_profile_company_address";

    public static final String KEY_PROFILE_DEFAULT_AUDIO_SOURCE = "key_profile_default_audio_source";

    public static final String KEY_PROFILE_DEFAULT_MUSIC_SOURCE = "default_music_setting";

    public static final String KEY_PROFILE_DEFAULT_NAVIGATION_APP = "default_navigation_setting";

    public static final String KEY_PROFILE_HOME_LOCATION_ADDRESS = "key_profile_home_address";

    public static final String KEY_PROFILE_SEX = "key_profile_sex";

    public static final String KEY_PROFILE_USED = "key_profile_used";

    public static final String KEY_PROFILE_USER_NAME = "key_profile_user_name";

    public static final String KEY_PROFILE_USER_PARKING = "key_profile_user_parking";

    /**
     * These values serve as keys in the provider's result Bundle, as arguments to
     * ProfileBrainUtil.queryBrainAddress, and as the type values matched by getSlotInfo.
     */
    public static final String PROFILE_COMPANY = "companyAddress";

    public static final String PROFILE_HOME = "homeAddress";

    public static final String PROFILE_PARKING = "parkingAddress";

    public static final String TAG = "ProfileUtil";

    private static final String COMMUTE = "commute";

    /**
     * queryYoYoCommuteConfig calls the provider at this URI with QUERY_SETTING_BUSINESS as the
     * method and COMMUTE as the argument.
     */
    private static final String COMMUTE_SETTING_URI = "content://com.hihonor.assistant.yoyoBusiness";

    private static final String KEY_PROFILE_MUSIC_APP = "key_profile_music_app";

    /**
     * Names of boolean flags in PlatformAppMgr.Storage.APP_SP, one per address type;
     * encryptedLocation sets them to true and getAddressFromSp reads them to pick the JSON path.
     */
    private static final String PROFILE_ENCRYPT_COMPANY = "encryptedLocationCompany";

    private static final String PROFILE_ENCRYPT_HOME = "encryptedLocationHome";

    private static final String PROFILE_ENCRYPT_PARKING = "encryptedLocationParking";

    private static final String PROFILE_INFO = "profile";

    private static final String PROFILE_USED = "used";

    private static final String QUERY_SETTING_BUSINESS = "queryPersonalSettings";

    /**
     * Matches text made only of ASCII letters, digits, whitespace and characters in the CJK
     * Unified Ideographs range; isSpecialChar negates the match.
     */
    private static final String REG_EX = "^[a-z0-9A-Z\\u4e00-\\u9fa5\\s]+$";

    private static final String UTF_8 = "UTF-8";

    /**
     * Held only in memory, so it starts as false in each new process and is never persisted.
     */
    private static boolean sIsFirstProfile = false;

    private ProfileUtil() {
    }

    public static boolean isFirstProfile() {
        return sIsFirstProfile;
    }

    public static void setIsFirstProfile(boolean mIsFirstProfile) {
        ProfileUtil.sIsFirstProfile = mIsFirstProfile;
    }

    /**
     * setUsed
     *
     */
    public static void setUsed() {
        // Stores the marker string "used", which isUsed compares against.
        putBean(KEY_PROFILE_USED, PROFILE_USED);
    }

    /**
     * isUsed
     *
     */
    public static boolean isUsed() {
        Optional<String> used = getBean(KEY_PROFILE_USED, String.class);
        // True only when the stored value is exactly "used"; a missing key, unreadable data or a
        // non-String value all give false.
        return used.map(s -> PROFILE_USED.equals(s)).orElse(false);
    }

    /**
     * setBirthday
     *
     * @param birthday birthday
     */
    public static void setBirthday(String birthday) {
        putBean(KEY_PROFILE_BIRTHDAY, birthday);
    }

    /**
     * getBirthday
     *
     */
    public static String getBirthday() {
        // Missing or unreadable values come back as an empty string rather than null; getName and
        // getSex behave the same way.
        return getBean(KEY_PROFILE_BIRTHDAY, String.class).orElse("");
    }

    /**
     * setName
     *
     * @param name name
     */
    public static void setName(String name) {
        putBean(KEY_PROFILE_USER_NAME, name);
    }

    /**
     * getName
     *
     */
    public static String getName() {
        return getBean(KEY_PROFILE_USER_NAME, String.class).orElse("");
    }

    /**
     * getParkingAddress
     *
     */
    public static ProfileAddress getParkingAddress() {
        ProfileAddress address = getAddressFromSp(KEY_PROFILE_USER_PARKING, PROFILE_ENCRYPT_PARKING);
        // A stored address counts as present only if its name is non-empty; otherwise the provider
        // is tried first, then ProfileBrainUtil.
        if (address == null || TextUtils.isEmpty(address.getName())) {
            Optional<ProfileAddress> optionalAddress = queryYoYoSettingAddress(PROFILE_PARKING);
            if (optionalAddress.isPresent()) {
                MvLog.info(TAG, "get parking address from yoyo advice");
                ProfileAddress address2 = optionalAddress.get();
                // Writing the fallback result back stores it as JSON and sets the parking flag, so
                // the next call is answered from preferences.
                setParkingAddress(address2);
                return address2;
            } else {
                String brainAddress = ProfileBrainUtil.queryBrainAddress(PROFILE_PARKING).orElse("");
                // isBrainLocalEmpty rejects blank strings and addresses without a detail address,
                // so a brain result that carries only a name is not accepted.
                if (!isBrainLocalEmpty(brainAddress)) {
                    ProfileAddress address2 = GsonUtils.toBean(brainAddress, ProfileAddress.class);
                    setParkingAddress(address2);
                    return address2;
                }
                MvLog.info(TAG, "getParkingAddress no data ");
                // Can return null, or the stored address whose name is empty, when all three
                // sources miss.
                return address;
            }
        } else {
            return address;
        }
    }

    /**
     * setSex
     *
     * @param sex sex
     */
    public static void setSex(String sex) {
        putBean(KEY_PROFILE_SEX, sex);
    }

    /**
     * getSex
     *
     */
    public static String getSex() {
        return getBean(KEY_PROFILE_SEX, String.class).orElse("");
    }

    /**
     * setHomeAddress
     *
     * @param address address
     */
    public static void setHomeAddress(ProfileAddress address) {
        // Saved as a JSON string; encryptedLocation also sets the home flag so that later reads
        // take the JSON path.
        putBean(KEY_PROFILE_HOME_LOCATION_ADDRESS, encryptedLocation(address, PROFILE_ENCRYPT_HOME));
    }

    /**
     * setParkingAddress
     *
     * @param address address
     */
    public static void setParkingAddress(ProfileAddress address) {
        putBean(KEY_PROFILE_USER_PARKING, encryptedLocation(address, PROFILE_ENCRYPT_PARKING));
    }

    /**
     * getHomeAddress
     *
     */
    public static ProfileAddress getHomeAddress() {
        // Uses the same order as getParkingAddress: preferences, then the provider, then
        // ProfileBrainUtil, writing any fallback hit back to preferences.
        ProfileAddress address = getAddressFromSp(KEY_PROFILE_HOME_LOCATION_ADDRESS, PROFILE_ENCRYPT_HOME);
        if (address == null || TextUtils.isEmpty(address.getName())) {
            Optional<ProfileAddress> optionalAddress = queryYoYoSettingAddress(PROFILE_HOME);
            if (optionalAddress.isPresent()) {
                MvLog.info(TAG, "get home address from yoyo advice");
                ProfileAddress address2 = optionalAddress.get();
                setHomeAddress(address2);
                return address2;
            } else {
                String brainAddress = ProfileBrainUtil.queryBrainAddress(PROFILE_HOME).orElse("");
                if (!isBrainLocalEmpty(brainAddress)) {
                    ProfileAddress address2 = GsonUtils.toBean(brainAddress, ProfileAddress.class);
                    setHomeAddress(address2);
                    return address2;
                }
                MvLog.info(TAG, "queryBrainAddress no data ");
                return address;
            }
        } else {
            return address;
        }
    }

    private static Optional<ProfileAddress> queryYoYoSettingAddress(String key) {
        ProfileAddress address;
        Bundle bundle = queryYoYoCommuteConfig();
        // A null Bundle means the provider call failed or returned nothing; see
        // queryYoYoCommuteConfig.
        if (bundle == null || TextUtils.isEmpty(key)) {
            MvLog.debug(TAG, "yoyo advice address is empty");
            return Optional.empty();
        } else {
            // The Bundle holds one JSON string per address type, keyed by PROFILE_HOME,
            // PROFILE_COMPANY or PROFILE_PARKING.
            String addressString = bundle.getString(key, "");
            if (TextUtils.isEmpty(addressString)) {
                MvLog.debug(TAG, "yoyo advice addressString is empty");
                return Optional.empty();
            } else {
                address = parseAddress(addressString);
                // Accepted when either field is non-empty; parseAddress fills the name from the
                // JSON "address" field, so an entry without that field gives an empty name.
                if (!TextUtils.isEmpty(address.getDetailAddress()) || !TextUtils.isEmpty(address.getName())) {
                    return Optional.of(address);
                } else {
                    MvLog.debug(TAG, "yoyo advice getDetailAddress getName is empty");
                    return Optional.empty();
                }
            }
        }
    }

    /**
     * setCompanyAddress
     *
     * @param address address
     */
    public static void setCompanyAddress(ProfileAddress address) {
        // Company counterpart of setHomeAddress, with its own format flag.
        putBean(KEY_PROFILE_COMPANY_LOCATION_ADDRESS, encryptedLocation(address, PROFILE_ENCRYPT_COMPANY));
    }

    /**
     * getCompanyAddress
     *
     */
    public static ProfileAddress getCompanyAddress() {
        ProfileAddress address = getAddressFromSp(KEY_PROFILE_COMPANY_LOCATION_ADDRESS, PROFILE_ENCRYPT_COMPANY);
        if (address == null || TextUtils.isEmpty(address.getName())) {
            Optional<ProfileAddress> optionalAddress = queryYoYoSettingAddress(PROFILE_COMPANY);
            if (optionalAddress.isPresent()) {
                MvLog.info(TAG, "get company address from yoyo advice");
                ProfileAddress address2 = optionalAddress.get();
                setCompanyAddress(address2);
                return address2;
            } else {
                String brainAddress = ProfileBrainUtil.queryBrainAddress(PROFILE_COMPANY).orElse("");
                if (!isBrainLocalEmpty(brainAddress)) {
                    ProfileAddress address2 = GsonUtils.toBean(brainAddress, ProfileAddress.class);
                    setCompanyAddress(address2);
                    return address2;
                }
                MvLog.info(TAG, "queryBrainAddress no data ");
                return address;
            }
        } else {
            return address;
        }
    }

    /**
     * getAddressFromSp
     *
     * @param addKey            addKey
     * @param encryptedLocation encryptedLocation
     */
    public static ProfileAddress getAddressFromSp(String addKey, String encryptedLocation) {
        // The flag stays false until an address of this type has been saved through
        // encryptedLocation.
        boolean isEncrypted = PlatformAppMgr.Storage.APP_SP.getBoolean(encryptedLocation, false);
        ProfileAddress profileAddress = null;
        if (isEncrypted) {
            String baseAddress = getBean(addKey, String.class).orElse("");
            // On this path the stored value is a JSON string; if the value is not a String,
            // getBean with String.class yields "" instead.
            profileAddress = decryptedLocation(baseAddress);
        }
        // Falls back to reading a serialized ProfileAddress, which covers an unset flag and JSON
        // that parses to null; a JSON string under the key fails getBean's isInstance check and
        // gives null.
        if (profileAddress == null) {
            profileAddress = getBean(addKey, ProfileAddress.class).orElse(null);
        }
        return profileAddress;
    }

    /**
     * setDefaultApp
     *
     * @param key key
     * @param app app
     */
    public static void setDefaultApp(String key, ProfileDefaultApp app) {
        // Goes through putBean, so the object is stored only if it is Serializable; otherwise the
        // key is removed.
        putBean(key, app);
    }

    /**
     * Changes and returns the same object: the selected app and every entry of the available list
     * are mapped in place through PackageUtil.getCurrentPackageName, and a null list is skipped.
     */
    private static ProfileDefaultApp convertPackageName(ProfileDefaultApp profileDefaultApp) {
        String selectedApp = profileDefaultApp.getSelectedApp();
        profileDefaultApp.setSelectedApp(PackageUtil.getCurrentPackageName(selectedApp));
        List<String> availableApps = profileDefaultApp.getAvailableApps();
        if (availableApps != null) {
            availableApps.replaceAll(PackageUtil::getCurrentPackageName);
        }
        return profileDefaultApp;
    }

    /**
     * getDefaultApp
     *
     * @param key key
     */
    public static ProfileDefaultApp getDefaultApp(String key) {
        Optional<ProfileDefaultApp> profileDefaultApp = getBean(key, ProfileDefaultApp.class);
        MvLog.debug(TAG, "DefaultApp isPresent: " + profileDefaultApp.isPresent());
        // A missing or unreadable entry yields a fresh ProfileDefaultApp, never null; a found
        // entry has its package names converted before it is returned.
        return profileDefaultApp.map((ProfileDefaultApp app) -> convertPackageName(app)).orElse(new ProfileDefaultApp());
    }

    /**
     * getProfileMusicApp
     *
     */
    public static ProfileMusicApp getProfileMusicApp() {
        // Missing or unreadable data yields a new ProfileMusicApp rather than null.
        Optional<ProfileMusicApp> profileMusicApp = getBean(KEY_PROFILE_MUSIC_APP, ProfileMusicApp.class);
        MvLog.debug(TAG, "getProfileMusicApp isPresent: " + profileMusicApp.isPresent());
        return profileMusicApp.orElse(new ProfileMusicApp());
    }

    /**
     * getSupportedMusicAppInfo
     *
     */
    public static Map<String, String> getSupportedMusicAppInfo() {
        // Maps package name to display label for the packages listed in the key_music_app array
        // resource; packages that are not installed are skipped, so the map can be empty and
        // duplicate entries collapse.
        Map<String, String> appMap = new HashMap<>();
        Context context = IAssistantConfig.getInstance().getAppContext();
        final String[] musicApps = context.getResources().getStringArray(R.array.key_music_app);
        for (String musicApp : musicApps) {
            getAppInfo(context, musicApp).ifPresent(appMap::putAll);
        }
        return appMap;
    }

    /**
     * getSupportedVideoAppInfo
     *
     */
    public static Map<String, String> getSupportedVideoAppInfo() {
        // Video counterpart of getSupportedMusicAppInfo, reading the key_video_app array; the
        // local variable names are shared with that method.
        Map<String, String> appMap = new HashMap<>();
        Context context = IAssistantConfig.getInstance().getAppContext();
        final String[] musicApps = context.getResources().getStringArray(R.array.key_video_app);
        for (String musicApp : musicApps) {
            getAppInfo(context, musicApp).ifPresent(appMap::putAll);
        }
        return appMap;
    }

    /**
     * Returns a one-entry map so callers can merge it with putAll; NameNotFoundException, thrown
     * when the package is not installed, maps to an empty result.
     */
    private static Optional<Map<String, String>> getAppInfo(Context context, String appInfo) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(appInfo, 0);
            if (packInfo != null) {
                Map<String, String> appMap = new HashMap<>();
                ApplicationInfo applicationInfo = packInfo.applicationInfo;
                CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
                appMap.put(appInfo, String.valueOf(applicationLabel));
                return Optional.of(appMap);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     * startProfileSettings
     *
     * @param context context
     */
    public static void startProfileSettings(Context context) {
        if (context == null) {
            MvLog.error(TAG, "startProfileSettingUI context null");
            return;
        }
        MvLog.info(TAG, "startProfileSettings");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.assistant",
                "com.hihonor.assistant.setting.activities.YoYoCommuteActivity"));
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // addFlags must come after setFlags, because setFlags replaces every flag and would
        // otherwise drop SINGLE_TOP.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // ActivityNotFoundException is only logged, so callers get no signal when the target app
        // is absent.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "activity is not found");
        }
    }

    /**
     * getSharedPreferences
     *
     */
    public static SharedPreferences getSharedPreferences() {
        // Every putBean and getBean call fetches this private "profile" file again from the app
        // context.
        return IAssistantConfig.getInstance()
                .getAppContext()
                .getSharedPreferences(PROFILE_INFO, Context.MODE_PRIVATE);
    }

    /**
     * putBean
     *
     * @param key key
     * @param obj obj
     */
    public static void putBean(String key, Object obj) {
        // ObjectOutputStream can only write Serializable objects, so other values take the else
        // branch.
        if (obj instanceof Serializable) {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                oos.writeObject(obj);
                // Encoded with Base64.DEFAULT, then written with commit, which writes
                // synchronously on the calling thread; its boolean result is ignored.
                String strBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT), UTF_8);
                getSharedPreferences().edit().putString(key, strBase64).commit();
            } catch (IOException ex) {
                MvLog.error(TAG, "IOException putBean");
            }
        } else {
            // In SharedPreferences, putting a null string removes the key, so a non-Serializable
            // value erases whatever was stored before.
            getSharedPreferences().edit().putString(key, null).commit();
            MvLog.error(TAG, "the obj must implement Serializble");
        }
    }

    /**
     * putBeanString
     *
     * @param key key
     * @param str str
     */
    public static void putBeanString(String key, String str) {
        // Stores raw text without serialization; read it with getBeanString, because getBean
        // expects Base64 serialized data.
        getSharedPreferences().edit().putString(key, str).commit();
    }

    /**
     * 将小艺备忘需要的key转换成profile（yoyo）需要的key
     *
     * @param key profileKey
     */
    private static String transKey(String key) {
        // Any key other than the company or home key, for example KEY_PROFILE_USER_PARKING, maps
        // to "parkingAddress".
        switch (key) {
            case KEY_PROFILE_COMPANY_LOCATION_ADDRESS:
                return PROFILE_COMPANY;
            case KEY_PROFILE_HOME_LOCATION_ADDRESS:
                return PROFILE_HOME;
            default:
                return PROFILE_PARKING;
        }
    }

    /**
     * getBeanString
     *
     * @param key key
     */
    public static String getBeanString(String key) {
        // Returns "" for a missing key.
        return getSharedPreferences().getString(key, "");
    }

    /**
     * getBean
     *
     * @param addKey    addKey
     * @param clazz     clazz
     */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> getBean(String addKey, Class<T> clazz) {
        try {
            // A missing key or an empty string returns an empty Optional before any decoding.
            String strBase64 = getSharedPreferences().getString(addKey, "");
            if (TextUtils.isEmpty(strBase64)) {
                return Optional.empty();
            }
            // getBytes with a charset name can throw UnsupportedEncodingException, which is an
            // IOException and is caught by the outer handler.
            byte[] base64Bytes = Base64.decode(strBase64.getBytes(UTF_8), Base64.NO_PADDING);
            try (ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                 SecureObjectInputStream secureObjectInputStream = new SecureObjectInputStream(bais)) {
                Object object = secureObjectInputStream.readObject();
                // A stored object of another type, such as a JSON String read with
                // ProfileAddress.class, gives an empty Optional instead of a ClassCastException.
                if (clazz.isInstance(object)) {
                    return Optional.of((T) object);
                }
            } catch (IOException ex) {
                MvLog.error(TAG, "IOException Stream");
            }
        } catch (IOException ex) {
            MvLog.error(TAG, "IOException getBean");
        } catch (ClassNotFoundException ex) {
            MvLog.error(TAG, "ClassNotFoundException getBean");
        }
        return Optional.empty();
    }

    /**
     * 判断是否是特殊字符
     *
     * @param searchText searchText
     */
    public static boolean isSpecialChar(String searchText) {
        // Null or empty text is not treated as containing special characters.
        if (TextUtils.isEmpty(searchText)) {
            return false;
        }
        // Example: "home 12" matches REG_EX, so the result is false; "home#12" does not match, so
        // the result is true.
        return !searchText.matches(REG_EX);
    }

    /**
     * profile报表埋点信息
     *
     * @param type     地点类型
     * @param entrance 入口
     * @param motion   动作
     */
    public static void profileReport(String type, String entrance, String motion) {
        // The place type is first turned into a slot code by getSlotInfo.
        String slotInfo = getSlotInfo(type);
        // All three fields are cached under the same event id, and reportEvent is then called for
        // that id, so the caching must come first.
        OperationReportAbility.getInstance()
                .cacheReportData(65826,
                        "slot_info",
                        slotInfo);
        OperationReportAbility.getInstance()
                .cacheReportData(65826,
                        "entrance",
                        entrance);
        OperationReportAbility.getInstance()
                .cacheReportData(65826,
                        "motion",
                        motion);
        OperationReportAbility.getInstance()
                .reportEvent(65826);
    }

    /**
     * getSlotInfo
     *
     */
    public static String getSlotInfo(String type) {
        String location;
        // Example: "homeAddress" gives "1" and "companyAddress" gives "2"; parking and any other
        // value give "3". A null type throws, because a switch on a String dereferences it.
        switch (type) {
            case PROFILE_HOME:
                location = "1";
                break;
            case PROFILE_COMPANY:
                location = "2";
                break;
            case PROFILE_PARKING:
                location = "3";
                break;
            default:
                location = "3";
        }
        return location;
    }

    private static Long revertStringToLong(String string) {
        // Unparsable input is logged and yields 0 rather than an exception; null also yields 0,
        // since Long.parseLong throws NumberFormatException for null.
        long longResult = 0;
        try {
            longResult = Long.parseLong(string);
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "revertStringToLong NumberFormatException");
        }
        MvLog.info(TAG, "revertStringToLong result:" + longResult);
        return longResult;
    }

    /**
     * 小艺备忘需要用到的数据
     */
    public static boolean isXiaoYiMemoEmpty() {
        // Each getter may query the provider and ProfileBrainUtil and write a hit back, so this
        // check can change stored data. The && short-circuits: once the company address is
        // non-null, the other getters are not called.
        return getCompanyAddress() == null && getHomeAddress() == null && getParkingAddress() == null;
    }

    private static String encryptedLocation(ProfileAddress location, String name) {
        // Returns the address as a JSON string and, as a side effect, sets the named flag in
        // APP_SP before the caller stores that string.
        String addressString = GsonUtils.toJson(location);
        PlatformAppMgr.Storage.APP_SP.set(name, true);
        return addressString;
    }

    private static ProfileAddress decryptedLocation(String locationStr) {
        // Inverse of encryptedLocation: parses the JSON back into a ProfileAddress.
        return GsonUtils.toBean(locationStr, ProfileAddress.class);
    }

    /**
     * 迁移地址数据
     */
    public static void moveAddressToLocalIds() {
        // Brain values are written first, and provider values overwrite them, so the provider wins
        // whenever it has data. A miss in both sources still calls the setter with an empty value.
        // That replaces what was stored and sets the format flag.
        String company = ProfileBrainUtil.queryBrainAddress(transKey(KEY_PROFILE_COMPANY_LOCATION_ADDRESS)).orElse("");
        // isBrainLocalEmpty requires a detail address, so a company result with only a name takes
        // the else branch.
        if (!isBrainLocalEmpty(company)) {
            setCompanyAddress(GsonUtils.toBean(company, ProfileAddress.class));
        } else {
            setCompanyAddress(GsonUtils.toBean("", ProfileAddress.class));
        }
        String home = ProfileBrainUtil.queryBrainAddress(transKey(KEY_PROFILE_HOME_LOCATION_ADDRESS)).orElse("");
        if (!isBrainLocalEmpty(home)) {
            setHomeAddress(GsonUtils.toBean(home, ProfileAddress.class));
        } else {
            setHomeAddress(GsonUtils.toBean("", ProfileAddress.class));
        }
        String parking = ProfileBrainUtil.queryBrainAddress(transKey(KEY_PROFILE_USER_PARKING)).orElse("");
        // The parking check tests only whether the string is empty, so a parking result without a
        // detail address is still stored.
        if (!TextUtils.isEmpty(parking)) {
            setParkingAddress(GsonUtils.toBean(parking, ProfileAddress.class));
        } else {
            setParkingAddress(GsonUtils.toBean("", ProfileAddress.class));
        }
        Optional<ProfileAddress> company1 = queryYoYoSettingAddress(PROFILE_COMPANY);
        if (company1.isPresent()) {
            setCompanyAddress(company1.get());
        }
        Optional<ProfileAddress> home1 = queryYoYoSettingAddress(PROFILE_HOME);
        if (home1.isPresent()) {
            setHomeAddress(home1.get());
        }
        Optional<ProfileAddress> park1 = queryYoYoSettingAddress(PROFILE_PARKING);
        if (park1.isPresent()) {
            setParkingAddress(park1.get());
        }
    }

    private static boolean isSpEmpty(ProfileAddress profileAddress) {
        // Null or a missing detail address counts as empty; the name is not checked.
        if (profileAddress == null) {
            return true;
        }
        if (TextUtils.isEmpty(profileAddress.getDetailAddress())) {
            return true;
        }
        return false;
    }

    private static boolean isBrainLocalEmpty(String brainLocal) {
        if (TextUtils.isEmpty(brainLocal)) {
            return true;
        }
        // On success the caller parses the same string again to get the address it stores.
        ProfileAddress profileAddress = GsonUtils.toBean(brainLocal, ProfileAddress.class);
        return isSpEmpty(profileAddress);
    }

    /**
     * queryYoYoCommuteConfig
     *
     */
    public static Bundle queryYoYoCommuteConfig() {
        // ContentResolver.call invokes the provider's call method; IllegalArgumentException,
        // raised for an unknown authority, is logged, and the method then returns null.
        Context context = IAssistantConfig.getInstance().getAppContext();
        Bundle bundle = null;
        try {
            bundle = context.getContentResolver()
                    .call(Uri.parse(COMMUTE_SETTING_URI), QUERY_SETTING_BUSINESS,
                            COMMUTE, new Bundle());
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "illegalArgumentException when query assistant");
        }
        return bundle;
    }

    /**
     * parseAddress
     *
     * @param yoYoAddress yoYoAddress
     */
    public static ProfileAddress parseAddress(String yoYoAddress) {
        // A null result from JsonUtil.parseJson leaves the name "" and both coordinates at 0.0, so
        // the method returns a non-null address.
        JsonObject jsonObject = JsonUtil.parseJson(yoYoAddress);
        ProfileAddress profileAddress = new ProfileAddress();
        // Example: {"address":"A","latitude":31.2} gives name "A", latitude 31.2 and longitude
        // 0.0.
        String address = Optional.ofNullable(jsonObject)
                .map(json -> json.get("address"))
                .map(element -> element.getAsString())
                .orElse("");
        profileAddress.setName(address);
        Optional latitude = Optional.ofNullable(jsonObject)
                .map(json -> json.get("latitude"))
                .map(element -> element.getAsDouble());
        // The raw Optional needs this cast; a missing field falls back to the boxed 0d.
        profileAddress.setLatitude((Double) latitude.orElse(0d));
        Optional longitude = Optional.ofNullable(jsonObject)
                .map(json -> json.get("longitude"))
                .map(element -> element.getAsDouble());
        profileAddress.setLongitude((Double) longitude.orElse(0d));
        return profileAddress;
    }
}
