/*
 * Gathers, as public string constants, the package names of system and third-party apps used
 * elsewhere in the program, along with the system property keys that can override some of them. A
 * few names are fixed once, when the class loads. Contacts, calendar, email and notepad come from
 * read-only system properties, with a built-in literal as fallback. Gallery, sound recorder, desk
 * clock and calculator use the newer package if the install check finds it, and the older one if
 * not. MAP_REAL_PACKAGE_NAMES then maps each default name that lost to the name actually resolved.
 * Callers holding a fixed default can look up the package used on this device.
 */
package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;

import java.util.HashMap;

/**
 * Static fields initialise in declaration order, so fields computed from a method call, rather
 * than from a constant, are null to any initialiser placed above them.
 */
public final class PackageNameConst {

    // new desk clock
    public static final String PACKAGE_NAME_DESKCLOCK_NEW = "com.hihonor.deskclock";

    // old desk clock
    public static final String PACKAGE_NAME_DESKCLOCK_OLD = "com.android.deskclock";

    // desk clock property name
    public static final String PROP_DESKCLOCK_PKG_NAME = "ro.packagename.deskclock";

    // File Manager
    public static final String PACKAGE_NAME_DISK = "com.hihonor.hidisk";

    // Camera
    public static final String PACKAGE_NAME_CAMERA = "com.hihonor.camera";

    private static final String TAG = "PackageNameManager";

    public static final String APP_MARKET_PACKAGE_NAME = "com.hihonor.appmarket";

    /**
     * contact package name
     */
    public static final String PACKAGE_NAME_CONTACTS = SystemPropertiesFwk.get("ro.packagename.contacts",
            "com.hihonor.contacts");

    /**
     * Reads the same property with the same fallback as PACKAGE_NAME_CONTACTS, so the two always
     * hold equal values.
     */
    public static final String PACKAGE_NAME_CONTACTS_HONOR_SYS =
            SystemPropertiesFwk.get("ro.packagename.contacts", "com.hihonor.contacts");

    public static final String PACKAGE_NAME_CONTACTS_HONOR = "com.hihonor.contacts";

    public static final String PACKAGE_NAME_HIVOICE = "com.hihonor.magicvoice";


    // new calculator
    public static final String PACKAGE_NAME_CALCULATOR_NEW = "com.hihonor.calculator";

    // old calculator
    public static final String PACKAGE_NAME_CALCULATOR_OLD = "com.android.calculator2";

    /**
     * Fixed once when the class loads; a property changed later is not seen until the process
     * restarts.
     */
    public static final String PACKAGE_NAME_CALENDAR = SystemPropertiesFwk.get("ro.packagename.calendar",
            "com.android.calendar");

    public static final String PACKAGE_NAME_EMAIL = SystemPropertiesFwk.get("ro.packagename.email",
            "com.android.email");

    /**
     * The fallback equals PACKAGE_NAME_NOTEPAD_OLD, so the map gets a notepad entry only when the
     * property names a different package.
     */
    public static final String PACKAGE_NAME_NOTEPAD = SystemPropertiesFwk.get("ro.packagename.notepad",
            "com.example.android.notepad");

    // sound recorder property name
    public static final String PROP_SOUNDRECORDER_PKG_NAME = "ro.packagename.soundrecorder";

    // new music
    public static final String PACKAGE_NAME_HONOR_MUSIC = "com.hihonor.music";

    // Honor Cloud Music
    public static final String PACKAGE_NAME_HONOR_CLOUD_MUSIC = "com.hihonor.cloudmusic";

    // browser main program
    public static final String PACKAGE_NAME_BROWSER_MAIN = "com.hihonor.browser.Main";

    // browser
    public static final String PACKAGE_NAME_BROWSER = "com.hihonor.browser";

    // notepad property name
    public static final String PROP_NOTEPAD_PKG_NAME = "ro.packagename.notepad";

    // iqiyi
    public static final String PACKAGE_NAME_IQIYI = "com.qiyi.video";

    // leting
    public static final String PACKAGE_NAME_LETING = "com.application.leting";

    // youku
    public static final String PACKAGE_NAME_YOUKU = "com.youku.phone";

    // tencent video
    public static final String PACKAGE_NAME_TENCENT_VIDEO = "com.tencent.qqlive";

    // launcher
    public static final String PACKAGE_NAME_LAUNCHER = "com.hihonor.android.launcher";

    public static final String PACKAGE_NAME_NETEASE_MUSIC = "com.netease.cloudmusic";

    public static final String PACKAGE_NAME_KUGOU_MUSIC = "com.kugou.android";

    public static final String PACKAGE_NAME_FENGHUANGFM = "com.ifeng.fhdt";

    public static final String PACKAGE_NAME_QQ_MUSIC = "com.tencent.qqmusic";

    public static final String PACKAGE_NAME_XIMALAYA = "com.ximalaya.ting.android";

    // tencent map
    public static final String PACKAGE_NAME_TENCENT_MAP = "com.tencent.map";

    // HIHONOR_WEATHER
    public static final String PACKAGE_NAME_WEATHER = "com.hihonor.android.totemweather";

    // contentsensor
    public static final String PACKAGE_NAME_CONTENTSENSOR = "com.hihonor.awareness";

    // media-processor
    public static final String PACKAGE_NAME_MEDIA_PROCESSOR = "com.hihonor.mediaprocessor";

    /**
     * Plain literal with no property lookup or install check.
     */
    public static final String PACKAGE_NAME_SCANNER = "com.hihonor.scanner";

    // HIHONOR_GALLERY
    public static final String PACKAGE_NAME_GALLERY_NEW = "com.hihonor.photos";

    // OLD GALLERY
    public static final String PACKAGE_NAME_GALLERY_OLD = "com.android.gallery3d";

    // HIHONOR_CALENDAR
    public static final String PACKAGE_NAME_CALENDAR_NEW = "com.hihonor.calendar";

    // OLD CALENDAR
    public static final String PACKAGE_NAME_CALENDAR_OLD = "com.android.calendar";

    public static final String PACKAGE_NAME_PARALLEL_SPACE = "com.hihonor.parallelspace";

    // HIHONOR NOTEPAD
    public static final String PACKAGE_NAME_NOTEPAD_NEW = "com.hihonor.notepad";

    // OLD NOTEPAD
    public static final String PACKAGE_NAME_NOTEPAD_OLD = "com.example.android.notepad";

    // HIHONOR SOUND RECORDER
    public static final String PACKAGE_NAME_SOUNDRECORDER_NEW = "com.hihonor.soundrecorder";

    // OLD SOUND RECORDER
    public static final String PACKAGE_NAME_SOUNDRECORDER_OLD = "com.android.soundrecorder";

    public static final String PACKAGE_NAME_RECORD_SCREEN = "com.hihonor.screenrecorder";

    public static final String PACKAGE_NAME_MANUAL = "com.hihonor.tips";

    // mobile Manager
    public static final String PACKAGE_NAME_SYSTEM_MANAGER = "com.hihonor.systemmanager";

    // Scroll screen shot
    public static final String PACKAGE_NAME_SCROLL_SCREEN_SHOT = "com.hihonor.HnMultiScreenShot";

    // Smart Home Service
    public static final String PACKAGE_NAME_SMARTHOME = "com.hihonor.magichome";

    // DECISION SDK
    public static final String PACKAGE_NAME_DECISION = "com.hihonor.recsys";

    public static final String PACKAGE_NAME_PHONE = "com.android.phone";
    public static final String PACKAGE_NAME_HWID = "com.hihonor.hwid";

    // QuickApp Engine
    public static final String PACKAGE_NAME_QUICKAPP = "com.hihonor.quickengine";

    public static final String PACKAGE_NAME_SETTINGS = "com.android.settings";

    public static final String PACKAGE_NAME_ANDROID = "android";

    public static final String PACKAGE_NAME_BAIDU_MAP = "com.baidu.BaiduMap";

    /**
     * The flashlight constant holds the system UI package name, not a package of its own.
     */
    public static final String PACKAGE_NAME_FLASH_LIGHT = "com.android.systemui";

    /**
     * in call ui
     */
    public static final String PACKAGE_NAME_IN_CALL = "com.android.incallui";

    public static final String PACKAGE_NAME_NETWORK_STACK = "com.android.networkstack";

    public static final String PACKAGE_NAME_ICONNECT = "com.hihonor.iconnect";

    public static final String PACKAGE_NAME_GAODE_MAP = "com.autonavi.minimap";

    /**
     * Same string as PACKAGE_NAME_GAODE_MAP, so either name can be used for this map app.
     */
    public static final String PACKAGE_NAME_AMAP = "com.autonavi.minimap";

    public static final String PACKAGE_NAME_VIDEO_EDITOR = "com.hihonor.videoeditor";

    public static final String PACKAGE_NAME_SMS = "com.hihonor.mms";

    // honor video application
    public static final String PACKAGE_NAME_HONOR_VIDEO = "com.hihonor.youku.video";

    // Baidu map
    public static final String BAIDU_MAP_PKG_NAME = "com.baidu.BaiduMap";

    // Baidu action
    public static final String BAIDU_MAP_ACTION = "com.baidu.BaiduMap.OPENAPI_CALLBACK";

    // initial capacity of the real package names map
    public static final int MAP_PACKAGE_NAME_COUNT = 9;

    /**
     * Equal to the contacts fallback, so a contacts entry is added only when
     * ro.packagename.contacts is set to something else.
     */
    public static final String PACKAGE_NAME_CONTACTS_OLD = "com.hihonor.contacts";

    public static final String PACKAGE_NAME_EMAIL_OLD = "com.android.email";

    /**
     * Checks for the newer gallery once during class loading. If it is missing, this holds the
     * older package name, and installing the newer app later does not change the value.
     */
    public static final String PACKAGE_NAME_GALLERY = !IaUtils.checkApplicationExist(
            PACKAGE_NAME_GALLERY_NEW, false) ? PACKAGE_NAME_GALLERY_OLD : PACKAGE_NAME_GALLERY_NEW;

    /**
     * Same install check and fallback as the gallery. The result feeds both sound recorder
     * conditions in the map, one for the old name and one for the new.
     */
    public static final String PACKAGE_NAME_SOUNDRECORDER =
            !IaUtils.checkApplicationExist(PACKAGE_NAME_SOUNDRECORDER_NEW, false)
            ? PACKAGE_NAME_SOUNDRECORDER_OLD : PACKAGE_NAME_SOUNDRECORDER_NEW;

    /**
     * Resolved by the install check alone; PROP_DESKCLOCK_PKG_NAME is not read here.
     */
    public static final String PACKAGE_NAME_DESKCLOCK =
            !IaUtils.checkApplicationExist(PACKAGE_NAME_DESKCLOCK_NEW, false)
            ? PACKAGE_NAME_DESKCLOCK_OLD : PACKAGE_NAME_DESKCLOCK_NEW;

    public static final String PROP_CONTACTS_PKG_NAME = "ro.packagename.contacts";

    public static final String PROP_CALCULATOR_PKG_NAME = "ro.packagename.calculator";

    public static final String PROP_EMAIL_PKG_NAME = "ro.packagename.email";

    public static final String PROP_CALENDAR_PKG_NAME = "ro.packagename.calendar";

    /**
     * Must stay declared above MAP_REAL_PACKAGE_NAMES, because the map's initialiser reads this
     * value and would see null if it came later.
     */
    public static final String PACKAGE_NAME_CALCULATOR =
            !IaUtils.checkApplicationExist(PACKAGE_NAME_CALCULATOR_NEW, false)
            ? PACKAGE_NAME_CALCULATOR_OLD : PACKAGE_NAME_CALCULATOR_NEW;

    // maps a default package name to the one actually present on the device
    public static final HashMap<String, String> MAP_REAL_PACKAGE_NAMES =
            new HashMap<String, String>(MAP_PACKAGE_NAME_COUNT) {
            {
                // Each check adds an entry only when the default differs from the resolved name,
                // so the map never maps a name to itself.
                if (!PACKAGE_NAME_SOUNDRECORDER_OLD.equals(PACKAGE_NAME_SOUNDRECORDER)) {
                    put(PACKAGE_NAME_SOUNDRECORDER_OLD, PACKAGE_NAME_SOUNDRECORDER);
                }
                // With no property override both names are com.hihonor.contacts, so this is
                // skipped; only a differing property value adds a contacts entry.
                if (!PACKAGE_NAME_CONTACTS_OLD.equals(PACKAGE_NAME_CONTACTS)) {
                    put(PACKAGE_NAME_CONTACTS_OLD, PACKAGE_NAME_CONTACTS);
                }
                if (!PACKAGE_NAME_CALENDAR_OLD.equals(PACKAGE_NAME_CALENDAR)) {
                    put(PACKAGE_NAME_CALENDAR_OLD, PACKAGE_NAME_CALENDAR);
                }
                if (!PACKAGE_NAME_EMAIL_OLD.equals(PACKAGE_NAME_EMAIL)) {
                    put(PACKAGE_NAME_EMAIL_OLD, PACKAGE_NAME_EMAIL);
                }
                if (!PACKAGE_NAME_NOTEPAD_OLD.equals(PACKAGE_NAME_NOTEPAD)) {
                    put(PACKAGE_NAME_NOTEPAD_OLD, PACKAGE_NAME_NOTEPAD);
                }
                // For each old/new pair exactly one of its two checks fires, because the resolved
                // name is always one of the pair.
                if (!PACKAGE_NAME_DESKCLOCK_OLD.equals(PACKAGE_NAME_DESKCLOCK)) {
                    put(PACKAGE_NAME_DESKCLOCK_OLD, PACKAGE_NAME_DESKCLOCK);
                }
                if (!PACKAGE_NAME_CALCULATOR_OLD.equals(PACKAGE_NAME_CALCULATOR)) {
                    put(PACKAGE_NAME_CALCULATOR_OLD, PACKAGE_NAME_CALCULATOR);
                }
                // Example: when com.hihonor.photos is not installed, PACKAGE_NAME_GALLERY is
                // com.android.gallery3d. This check is then skipped, and the GALLERY_NEW check
                // below adds com.hihonor.photos mapped to com.android.gallery3d.
                if (!PACKAGE_NAME_GALLERY_OLD.equals(PACKAGE_NAME_GALLERY)) {
                    put(PACKAGE_NAME_GALLERY_OLD, PACKAGE_NAME_GALLERY);
                }
                // Reached when the newer recorder is absent. It sends the new name to the old
                // package, the reverse of the check on the old name above.
                if (!PACKAGE_NAME_SOUNDRECORDER_NEW.equals(PACKAGE_NAME_SOUNDRECORDER)) {
                    put(PACKAGE_NAME_SOUNDRECORDER_NEW, PACKAGE_NAME_SOUNDRECORDER);
                }
                if (!PACKAGE_NAME_GALLERY_NEW.equals(PACKAGE_NAME_GALLERY)) {
                    put(PACKAGE_NAME_GALLERY_NEW, PACKAGE_NAME_GALLERY);
                }
                // Same pattern as the gallery and recorder: a fixed reference to the newer clock
                // is sent to the older package when the newer one is not installed.
                if (!PACKAGE_NAME_DESKCLOCK_NEW.equals(PACKAGE_NAME_DESKCLOCK)) {
                    put(PACKAGE_NAME_DESKCLOCK_NEW, PACKAGE_NAME_DESKCLOCK);
                }
                // Last of the four install-checked pairs. On a device with the newer calculator,
                // the old-name check above fires instead and this one is skipped.
                if (!PACKAGE_NAME_CALCULATOR_NEW.equals(PACKAGE_NAME_CALCULATOR)) {
                    put(PACKAGE_NAME_CALCULATOR_NEW, PACKAGE_NAME_CALCULATOR);
                }
            }
            };

    /**
     * The private constructor keeps the class from being instantiated; it holds only static
     * members.
     */
    private PackageNameConst() {
    }
}
