/*
 * Answers a device-to-device clone exchange through ContentProvider.call, and serves the copied
 * data rows through query and insert. call routes by method name and by the arg value: backup
 * selects the old-device handlers and restore the new-device ones. The start step records the
 * other device's details in instance fields. Later query, recover and complete steps read those
 * fields to decide which URIs and tar paths to report and whether wakeup data is prepared,
 * restored or removed. The code expects backup_start, backup_query, backup_complete on the old
 * device and backup_start, backup_query, backup_recover_start, backup_recover_complete on the new
 * one, all on the same provider instance.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.storage.BusinessDbHelper;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.PropertyUtil;
import com.hihonor.magicvoice.voiceui.common.util.EngineUtils;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

public class CloneProvider extends ContentProvider {
    /**
     * Root content URI built from AUTHORITY; it is not registered in MATCHER, so query or insert
     * on this root alone takes the default branch.
     */
    static final Uri URI_ENTRANCE = Uri.parse("content://" + CloneProvider.AUTHORITY);

    private static final String TAG = CloneProvider.class.getSimpleName();

    /**
     * Method names accepted by call; any other non-empty name is logged and answered with an empty
     * Bundle.
     */
    private static final String METHOD_BACKUP_START = "backup_start";

    private static final String METHOD_BACKUP_QUERY = "backup_query";

    private static final String METHOD_BACKUP_COMPLETE = "backup_complete";

    private static final String METHOD_BACKUP_RECOVER_START = "backup_recover_start";

    private static final String METHOD_BACKUP_RECOVER_COMPLETE = "backup_recover_complete";

    /**
     * Values of the call arg: backup selects the old-device handlers, restore the new-device ones,
     * and anything else leaves the reply Bundle empty.
     */
    private static final String ARG_BACKUP = "backup";

    private static final String ARG_RESTORE = "restore";

    /**
     * clone ,transfer device info, param key,latest clone version
     */
    private static final String CLONE_PARAM_ABILITY_INFO = "ability_info";

    /**
     * clone ,transfer device info ,param key,old clone version from new device
     */
    private static final String CLONE_PARAM_NEW_PHONE_ABILITY_INFO = "new_phone_ability_info";

    /**
     * clone ,transfer device info ,param key,version default value.
     */
    private static final String CLONE_PARAM_VERSION = "version";

    /**
     * clone ,transfer device info ,param key,permit recover or not.
     */
    private static final String CLONE_PARAM_PERMIT = "permit";

    /**
     * createUriBundle fills both URI list keys with the same list, so the peer gets one list for
     * copying and for counting.
     */
    private static final String CLONE_PARAM_URI_LIST_NEED_COUNT = "uri_list_need_count";

    private static final String CLONE_PARAM_URI_LIST = "uri_list";

    /**
     * Key for the old device's tar path list; it is only put into a bundle when that list is not
     * empty.
     */
    private static final String CLONE_PARAM_TAR_FILE_PATH_LIST = "data_tar_file_path_list";

    /**
     * Key under which backup_recover_start returns the Bundle built from the tar paths received
     * from the peer.
     */
    private static final String CLONE_PARAM_RESTORE_TAR_FILE_PATH_MAP = "data_tar_file_restore_path";

    /**
     * new device info param keys
     */
    private static final String NEW_DEVICE_BRAND = "brand";

    /**
     * These keys are written by handleBackupStartFromNewDevice and read by
     * handleBackupStartFromOldDevice, so both sides have to use the same strings.
     */
    private static final String NEW_DEVICE_PRODUCT = "product";

    private static final String NEW_DEVICE_BUILD_VERSION = "build_version";

    private static final String NEW_DEVICE_OS_VERSION = "os_version";

    private static final String NEW_DEVICE_EMUI_VERSION = "emui_version";

    private static final String NEW_DEVICE_APP_VERSION = "app_version";

    private static final String NEW_DEVICE_ENROLL_STATE = "enroll_state";

    private static final int URI_LIST_INITIAL_CAPACITY = 10;

    /**
     * Clone protocol version this side reports under the version key, both in the ability info and
     * in each URI bundle.
     */
    private static final int CLONE_VERSION = 2;

    private static final int TAR_FILE_LIST_INITIAL_CAPACITY = 1;

    /**
     * Shared by URI_ENTRANCE and every MATCHER registration, so changing it changes which URIs
     * match in query and insert.
     */
    static final String AUTHORITY = "com.hihonor.magicvoice.provider.BackupProvider";

    /**
     * Relative tar path offered to the peer when wakeup data is cloned.
     */
    private static final String CLONE_DATA_TAR_FILE_PATH = "com.hihonor.magicvoice/clone/";

    private static final UriMatcher MATCHER  = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Created in onCreate, passed to the POI query and insert helpers, and closed when either side
     * finishes the clone.
     */
    private BusinessDbHelper businessDbHelper = null;

    /**
     * Details of the new device. On the old device they come from the peer's ability info; on the
     * new device they are read locally in handleBackupStartFromNewDevice. They stay in this
     * instance for the later calls of the same clone.
     */
    private String newDeviceBrand = null;

    private String newDeviceBuildVersion = null;

    private String newDeviceOsVersion = null;

    private String newDeviceProduct = null;

    private String newDeviceMagicOperatingSystemVersion;

    private long newDeviceAppVersion;

    private String oldDeviceProduct = null;

    private String oldDeviceVersion = null;

    /**
     * Starts true, so until a start step has run, every wakeup branch that needs an unenrolled new
     * device stays off.
     */
    private boolean isEnrollNewDevice = true;

    private boolean isEnrollOldDevice = false;

    /**
     * Set only by the start step on the old device; the later URI and tar list steps add wakeup
     * data only when it is true.
     */
    private boolean isWakeupFileCreateSuccess = false;

    /**
     * Resolved in onCreate: the temporary clone audio folder used on both sides, and the second
     * path handed to re-enrollment on the new device.
     */
    private String desCloneAudioFilePath;

    private String tmpCloneAudioFilePath;

    /**
     * Peer's clone version, read with a default of 1 when the peer sends none.
     */
    private int newDeviceCloneVersion;

    static {
        // Only these paths are registered here. Any other URI gives UriMatcher.NO_MATCH (-1),
        // which goes to the default branch in query and insert.
        MATCHER.addURI(AUTHORITY,"profile",4);
        MATCHER.addURI(AUTHORITY,"ai_voice_clone",11);
        MATCHER.addURI(AUTHORITY,PowerKey.URI_PATH,1);
        MATCHER.addURI(AUTHORITY,DriveModeBtDevice.URI_PATH,5);
        MATCHER.addURI(AUTHORITY,WakeUpDeviceInfo.URI_PATH,7);
    }

    @Override
    public boolean onCreate() {
        // Both clone audio paths are resolved once here and reused by every later clone step of
        // this instance.
        Context context = IAssistantConfig.getInstance().getAppContext();
        desCloneAudioFilePath = CloneProviderUtil.getDesCloneAudioFilePath(context);
        tmpCloneAudioFilePath = CloneProviderUtil.getTmpCloneAudioDataPath(context);
        businessDbHelper = new BusinessDbHelper(IAssistantConfig.getInstance().getAppContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        MvLog.info(TAG, "call, method=" + method + ", arg = " + arg
                + ", extras = " + JsonUtil.beanToJson(extras));
        // An empty Bundle is the default reply; handlers that yield an empty Optional leave it in
        // place, so call never returns null.
        Bundle ret = new Bundle();
        if (TextUtils.isEmpty(method)) {
            MvLog.warn(TAG, "Missing parameter 'method'");
            return ret;
        }
        switch (method) {
            case METHOD_BACKUP_START:
                // handle start clone
                ret = handleBackupStart(arg, extras);
                break;
            case METHOD_BACKUP_QUERY:
                ret = handBackupQuery(arg);
                MvLog.warn(TAG, "METHOD_BACKUP_QUERY ret = " + JsonUtil.beanToJson(ret));
                break;
            case METHOD_BACKUP_COMPLETE:
                // 2.complete clone from old device
                Optional<Bundle> backupComplete = handleBackupComplete();
                if (backupComplete.isPresent()) {
                    ret = backupComplete.orElse(null);
                }
                break;
            case METHOD_BACKUP_RECOVER_START:
                ret = handleBackupRecoverStart(extras);
                break;
            case METHOD_BACKUP_RECOVER_COMPLETE:
                Optional<Bundle> recoverComplete = handleBackupRecoverComplete();
                if (recoverComplete.isPresent()) {
                    ret = recoverComplete.orElse(null);
                }
                break;
            default:
                MvLog.error(TAG, "unknown method");
                break;
        }
        return ret;
    }

    /**
     * arg == backup
     * feds back data white list of old device to new device
     * arg == restore
     * feds back uri list of new device
     *
     * @param arg arg (backup,restore)
     * @return bundle bundle
     */
    private Bundle handBackupQuery(String arg) {
        // As in call, an empty or unknown arg gives an empty Bundle instead of null.
        Bundle ret = new Bundle();
        if (TextUtils.isEmpty(arg)) {
            MvLog.warn(TAG, "handBackupQuery, Missing parameter 'arg'");
            return ret;
        }
        switch (arg) {
            case ARG_BACKUP:
                Optional<Bundle> retOld = handleBackupQueryFromOldDevice();
                if (retOld.isPresent()) {
                    ret = retOld.orElse(null);
                }
                break;
            case ARG_RESTORE:
                Optional<Bundle> retNew = handleBackupQueryFromNewDevice();
                if (retNew.isPresent()) {
                    ret = retNew.orElse(null);
                }
                break;
            default:
                MvLog.error(TAG, "handBackupQuery, backup_query unknown arg");
                break;
        }
        return ret;
    }

    /**
     * arg == backup
     * old device called this method to save new device info
     * and check device product for allowing clone
     * arg == restore
     * new device called this method to feds back device info to old device
     *
     * @param arg    arg
     * @param extras extras
     * @return bundle bundle
     */
    private Bundle handleBackupStart(String arg, Bundle extras) {
        Bundle ret = new Bundle();
        if (TextUtils.isEmpty(arg)) {
            MvLog.warn(TAG, "handleBackupStart, Missing parameter 'arg'");
            return ret;
        }
        switch (arg) {
            case ARG_BACKUP:
                Optional<Bundle> retOld = handleBackupStartFromOldDevice(extras);
                if (retOld.isPresent()) {
                    ret = retOld.orElse(null);
                }
                break;
            case ARG_RESTORE:
                // The restore side returns the ability Bundle directly, never null.
                ret = handleBackupStartFromNewDevice();
                break;
            default:
                MvLog.error(TAG, "handleBackupStart, backup_start unknown arg");
                break;
        }
        return ret;
    }

    /**
     * save new device info
     *
     * @param extras new device info extras
     * @return Optional<Bundle>
     */
    private Optional<Bundle> handleBackupStartFromOldDevice(Bundle extras) {
        // Every path of this method returns an empty Optional, so backup_start with backup replies
        // with an empty Bundle; its effect is the state stored for later steps.
        if (extras == null) {
            MvLog.info(TAG, "handleBackupStartFromOldDevice, received no data");
            return Optional.empty();
        }
        Bundle abilityInfo = extras.getBundle(CLONE_PARAM_NEW_PHONE_ABILITY_INFO);
        if (abilityInfo == null) {
            MvLog.info(TAG, "handleBackupStartFromOldDevice, no info got from new device");
            return Optional.empty();
        }

        // Missing string keys leave the matching field null, and a missing app version reads as 0.
        newDeviceBrand = abilityInfo.getString(NEW_DEVICE_BRAND);
        newDeviceProduct = abilityInfo.getString(NEW_DEVICE_PRODUCT);
        newDeviceBuildVersion = abilityInfo.getString(NEW_DEVICE_BUILD_VERSION);
        newDeviceOsVersion = abilityInfo.getString(NEW_DEVICE_OS_VERSION);
        newDeviceMagicOperatingSystemVersion = abilityInfo.getString(
                NEW_DEVICE_EMUI_VERSION);
        newDeviceAppVersion = abilityInfo.getLong(NEW_DEVICE_APP_VERSION);
        // Peers that send no version are treated as version 1.
        newDeviceCloneVersion = abilityInfo.getInt(CLONE_PARAM_VERSION, 1);
        // Only the exact string true marks the new device as enrolled; a missing or different
        // value counts as not enrolled, which opens the wakeup branches below.
        isEnrollNewDevice = TextUtils.equals(abilityInfo.getString(NEW_DEVICE_ENROLL_STATE),
                "true");
        // This device's own enrollment, product and build version are read now and kept for
        // createUriList and createDataTarFilePathList.
        isEnrollOldDevice = EngineUtils.isEnrolled();
        oldDeviceProduct = PropertyUtil.PRODUCT;
        oldDeviceVersion = PropertyUtil.getBuildVersion();
        // Wakeup data is prepared only when this device is enrolled, the peer is not, and the
        // product pair is supported. For example, an enrolled old device with a peer sending
        // enroll_state false and a supported pair creates the clone file in the temporary folder
        // and saves this device's product and version.
        if (isEnrollOldDevice && !isEnrollNewDevice
                && CloneProviderUtil.isSupportCloneWakeup(oldDeviceProduct, newDeviceProduct)) {
            isWakeupFileCreateSuccess = WakeUpDeviceInfo.createWakeupCloneFile(getContext(),
                    tmpCloneAudioFilePath);
            if (isWakeupFileCreateSuccess) {
                WakeUpDeviceInfo.createWakeupCloneFile(getContext(), tmpCloneAudioFilePath);
                WakeUpDeviceInfo.saveOldDeviceInfo(oldDeviceProduct, oldDeviceVersion);
            } else {
                // If the clone file cannot be created the flag stays false, so the later steps
                // leave out the wakeup URI and tar path.
                return Optional.empty();
            }
        }
        MvLog.debug(TAG, toString("handleBackupStartFromOldDevice"));
        return Optional.empty();
    }

    /**
     * feds back new device ability info to old device
     */
    private Bundle handleBackupStartFromNewDevice() {
        // On the new device the same fields describe this device itself; they are both sent back
        // and kept for the restore query and recover steps.
        newDeviceBrand = PropertyUtil.getBrand();
        newDeviceBuildVersion = PropertyUtil.getBuildVersion();
        newDeviceOsVersion = Build.VERSION.RELEASE;
        newDeviceMagicOperatingSystemVersion = PropertyUtil.MAGICUI_VERSION;
        newDeviceAppVersion = 800001237L;
        newDeviceProduct = PropertyUtil.PRODUCT;
        Bundle abilityInfo = new Bundle();
        abilityInfo.putString(NEW_DEVICE_BRAND, newDeviceBrand);
        abilityInfo.putString(NEW_DEVICE_BUILD_VERSION, newDeviceBuildVersion);
        abilityInfo.putString(NEW_DEVICE_OS_VERSION,newDeviceOsVersion);
        abilityInfo.putString(NEW_DEVICE_EMUI_VERSION, newDeviceMagicOperatingSystemVersion);
        abilityInfo.putLong(NEW_DEVICE_APP_VERSION, newDeviceAppVersion);
        abilityInfo.putInt(CLONE_PARAM_VERSION, CLONE_VERSION);
        abilityInfo.putString(NEW_DEVICE_PRODUCT, newDeviceProduct);
        isEnrollNewDevice = EngineUtils.isEnrolled();
        // Enrollment is sent as the string form of the boolean, which is what the old side
        // compares against true.
        abilityInfo.putString(NEW_DEVICE_ENROLL_STATE, String.valueOf(isEnrollNewDevice));
        Bundle extra = new Bundle();
        // The ability info is nested under ability_info, the key the old side does not read; it
        // reads new_phone_ability_info from its own extras.
        extra.putBundle(CLONE_PARAM_ABILITY_INFO, abilityInfo);
        MvLog.info(TAG, toString("handleBackupStartFromNewDevice"));
        return extra;
    }

    /**
     * compare old device brand with current device brand
     *
     * @return uri bundle
     */
    private Optional<Bundle> handleBackupQueryFromOldDevice() {
        MvLog.debug(TAG, "handleBackupQueryFromOldDevice");
        // Compares the peer brand saved by backup_start with this device's brand; a null peer
        // brand, as before any start step, refuses the clone.
        String oldDeviceBrand = PropertyUtil.getBrand();
        if (newDeviceBrand != null && TextUtils.equals(newDeviceBrand, oldDeviceBrand)) {
            // Even with matching brands, no URI bundle is offered until the privacy agreement is
            // passed.
            if (!PrivacyUtil.isPrivacyPassed()) {
                MvLog.info(TAG, "no data for clone, privacy agreement is not passed.");
                return Optional.empty();
            } else {
                return Optional.of(createUriBundle(false));
            }
        } else {
            MvLog.info(TAG, "not support clone, newDeviceBrand is " + newDeviceBrand + "; "
                    + "oldDeviceBrand is " + oldDeviceBrand);
            return Optional.empty();
        }
    }

    /**
     * The new device always answers with its URI bundle, without brand or privacy checks.
     */
    private Optional<Bundle> handleBackupQueryFromNewDevice() {
        MvLog.debug(TAG, "handleBackupQueryFromNewDevice");
        return Optional.of(createUriBundle(true));
    }

    private Bundle createUriBundle(boolean isNewDevice) {
        Bundle bundle = new Bundle();
        bundle.putInt(CLONE_PARAM_VERSION, CLONE_VERSION);
        MvLog.info(TAG, "isEnrollNewDevice:" + isEnrollNewDevice + ",newDeviceProduct:"
                + newDeviceProduct + ", oldDeviceProduct:" + oldDeviceProduct + ", "
                + "isWakeupFileSuccess:" + isWakeupFileCreateSuccess);
        Optional<ArrayList<String>> tarFileList = createDataTarFilePathList(isNewDevice);
        // The tar list key is added only when the old device has a wakeup tar path; the new device
        // never gets this key.
        if (tarFileList.isPresent() && !tarFileList.get().isEmpty()) {
            bundle.putStringArrayList(CLONE_PARAM_TAR_FILE_PATH_LIST, tarFileList.get());
        }

        ArrayList<String> uriPathList = createUriList(isNewDevice);
        bundle.putStringArrayList(CLONE_PARAM_URI_LIST, uriPathList);
        // The same list object goes under both keys.
        bundle.putStringArrayList(CLONE_PARAM_URI_LIST_NEED_COUNT, uriPathList);
        MvLog.debug(TAG, "createUriBundle=" + bundle);
        return bundle;
    }

    private ArrayList<String> createUriList(boolean isNewDevice) {
        // Entries go in this order: power key when supported, profile and AI voice always, drive
        // mode when needed, then wakeup device info under the conditions below. Example: AI key
        // support, no drive mode need, and an unenrolled new device of a supported product yield
        // power key, profile, AI voice, wakeup device info.
        ArrayList<String> uriList = new ArrayList<>(URI_LIST_INITIAL_CAPACITY);
        // clone power key config
        if (PowerKeyUtils.isSupportAiKey()) {
            uriList.add(PowerKey.URI.toString());
        } else {
            MvLog.info(TAG, "current device not support wakeup by power key");
        }
        // clone profile
        uriList.add(Profile.URI.toString());
        // clone ai voice setting
        uriList.add(AiVoiceClone.URI.toString());
        // clone drive mode
        if (DriveModeBtDevice.isNeedCloneDriveModeBtDevice()) {
            uriList.add(DriveModeBtDevice.URI.toString());
        } else {
            MvLog.info(TAG, "current device not support drive mode");
        }
        // The new-device branch checks only its own enrollment and product. The old-device branch
        // repeats the start-step conditions and also needs the clone file to have been created.
        if (isNewDevice && !isEnrollNewDevice && CloneProviderUtil.isSupportCloneWakeupDevice(
                newDeviceProduct)) {
            uriList.add(WakeUpDeviceInfo.URI.toString());
        } else if (isEnrollOldDevice && !isEnrollNewDevice && isWakeupFileCreateSuccess
                && CloneProviderUtil.isSupportCloneWakeup(oldDeviceProduct, newDeviceProduct)) {
            uriList.add(WakeUpDeviceInfo.URI.toString());
        } else {
            MvLog.info(TAG, "do not need to return wakeupdeviceinfo uri");
        }
        return uriList;
    }

    private Optional<ArrayList<String>> createDataTarFilePathList(boolean isNewDevice) {
        if (isNewDevice) {
            MvLog.info(TAG, "new device return");
            return Optional.empty();
        }
        ArrayList<String> tarFileList = new ArrayList<>(TAR_FILE_LIST_INITIAL_CAPACITY);
        // Uses the same condition as the old-device wakeup branch in createUriList, so the tar
        // path and the wakeup URI are offered together.
        if (isEnrollOldDevice && !isEnrollNewDevice && isWakeupFileCreateSuccess
                && CloneProviderUtil.isSupportCloneWakeup(oldDeviceProduct, newDeviceProduct)) {
            // clone wakeup
            tarFileList.add(CLONE_DATA_TAR_FILE_PATH);
        }
        MvLog.debug(TAG, "createUriBundle add tar file");
        // An empty list is still returned as present; createUriBundle then leaves the key out.
        return Optional.of(tarFileList);
    }

    // old device
    private Optional<Bundle> handleBackupComplete() {
        MvLog.info(TAG, "handleBackupComplete, form: 800001237 to: "
                + newDeviceAppVersion);
        // Runs on the old device after the transfer. It closes the database helper, removes the
        // temporary clone audio and clears saved sensitive info, so no clone audio stays behind.
        if (businessDbHelper != null) {
            businessDbHelper.close();
        }
        // delete clone file from old device
        ZiriUtil.deleteFile(tmpCloneAudioFilePath);
        WakeUpDeviceInfo.clearSensitiveInfoPrefs();
        return Optional.empty();
    }

    // new device
    private Bundle handleBackupRecoverStart(Bundle extra) {
        MvLog.info(TAG, "handleBackupRecoverStart ");
        Bundle bundle = new Bundle();
        // Recovery is always permitted, and the URI list is built with the same rules as the
        // restore query.
        bundle.putBoolean(CLONE_PARAM_PERMIT, true);
        ArrayList<String> uriPathList = createUriList(true);
        bundle.putStringArrayList(CLONE_PARAM_URI_LIST, uriPathList);
        // prepare restore of wakeup clone files
        if (extra == null || isEnrollNewDevice || !CloneProviderUtil.isSupportCloneWakeupDevice(
                newDeviceProduct)) {
            MvLog.debug(TAG, "handleBackupRecoverStart bundle=" + bundle);
            return bundle;
        }
        ArrayList<String> filePathList = null;
        // An ArrayIndexOutOfBoundsException while reading the list is logged and treated like a
        // missing list.
        try {
            filePathList = extra.getStringArrayList(CLONE_PARAM_TAR_FILE_PATH_LIST);
        } catch (ArrayIndexOutOfBoundsException e) {
            MvLog.error(TAG, "ArrayIndexOutOfBoundsException");
        }
        if (filePathList == null) {
            // Without a tar path list, neither the restore map nor the folder is prepared.
            return bundle;

        }
        // The restore path map is added before the folder is made, so the reply carries it even if
        // the folder cannot be created.
        Bundle restorePathMap = WakeUpDeviceInfo.handleRestoreTarFilePath(filePathList);
        bundle.putBundle(CLONE_PARAM_RESTORE_TAR_FILE_PATH_MAP, restorePathMap);

        // The temporary clone folder is created if absent; backup_recover_complete later passes
        // this same path to re-enrollment.
        File desFile = new File(tmpCloneAudioFilePath);
        MvLog.debug(TAG, "handleBackupQueryFromNewDevice desFile.exists():" + desFile.exists());
        if (!desFile.exists()) {
            boolean isDirCreateSuccess = desFile.mkdirs();
            if (!isDirCreateSuccess) {
                MvLog.debug(TAG, "create dir fail");
                return bundle;
            }
        }
        MvLog.debug(TAG, "handleBackupRecoverStart bundle=" + bundle);
        return bundle;
    }

    private Optional<Bundle> handleBackupRecoverComplete() {
        MvLog.info(TAG, "handleBackupRecoverComplete ");
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        // The old device product comes from shared preferences rather than the field, with an
        // empty string when nothing is stored. The local variable hides the field of the same
        // name.
        SharedPreferences oldDeviceInfoPreferences = appContext.getSharedPreferences("clone_old_device_info",
                Context.MODE_PRIVATE);
        String oldDeviceProduct = oldDeviceInfoPreferences.getString("device_product", "");
        // Re-enrollment runs only for an unenrolled new device and a supported product pair,
        // passing both clone audio paths resolved in onCreate.
        if (!isEnrollNewDevice && CloneProviderUtil.isSupportCloneWakeup(oldDeviceProduct, newDeviceProduct)) {
            WakeUpDeviceInfo.reEnrollmentWithClone(newDeviceProduct, newDeviceBuildVersion, tmpCloneAudioFilePath,
                    desCloneAudioFilePath);
        }
        // Cleanup and the Bluetooth address update run whether or not re-enrollment ran.
        WakeUpDeviceInfo.clearSensitiveInfoPrefs();
        if (businessDbHelper != null) {
            businessDbHelper.close();
        }
        // after clone update BT device address
        DriveModeBtDevice.updateCloneBtDeviceAddress();
        return Optional.empty();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MvLog.info(TAG, "query uri=" + uri);
        // Each matched code calls one helper; an empty Optional becomes a null cursor, and so does
        // an unmatched URI.
        Cursor cursor = null;
        int match = MATCHER.match(uri);
        switch (match) {
            case 4:
                Optional<Cursor> profileCursor = Profile.readProfile();
                cursor = profileCursor.orElse(null);
                break;
            case 7:
                Optional<Cursor> deviceInfoCursor = WakeUpDeviceInfo.readDeviceInfo();
                cursor = deviceInfoCursor.orElse(null);
                break;
            case 11:
                Optional<Cursor> aiVoiceCursor = AiVoiceClone.readAiVoiceSetting();
                cursor = aiVoiceCursor.orElse(null);
                break;
            case 8:
                Optional<Cursor> aiSubtitleCursor = AiSubtitle.readAiSubtitleSetting();
                cursor = aiSubtitleCursor.orElse(null);
                break;
            case 9:
                Optional<Cursor> privacyDataCursor = PrivacyAndImprovePlan.readPrivacyData();
                cursor = privacyDataCursor.orElse(null);
                break;
            case 10:
                Optional<Cursor> favoritePlaceLabelCursor = NavigationPoiInfo.queryPoiInfo(
                        businessDbHelper);
                cursor = favoritePlaceLabelCursor.orElse(null);
                break;
            case 6:
                String[] columns = ContinuesDialogGuide.COLUMNS;
                // Builds a one-row cursor holding the negation of isNeedShowContinueDialogGuide;
                // MatrixCursor.addRow needs exactly one value per column.
                MatrixCursor continueDialogCursor = new MatrixCursor(columns);
                Boolean[] values = new Boolean[] {!ContinuesDialogGuide.isNeedShowContinueDialogGuide()};
                continueDialogCursor.addRow(values);
                cursor = continueDialogCursor;
                break;
            case 1:
                // Values are placed by position, so aiKeyType and the negated recommend flag have
                // to follow the column order of PowerKey.COLUMNS; the flag is stored as a string.
                String aiKeyType = PowerKeyUtils.getAiKeyEnableType();
                boolean needShowRecommend = !PowerKeyUtils.isNeedShowRecommendDialog();
                String[] powerKeyColumns = PowerKey.COLUMNS;
                MatrixCursor powerKeyCursor = new MatrixCursor(powerKeyColumns);
                Object[] powerKeyValues = new String[] {aiKeyType, String.valueOf(needShowRecommend)};
                powerKeyCursor.addRow(powerKeyValues);
                cursor = powerKeyCursor;
                break;
            case 5:
                Optional<Cursor> bluetoothDeviceCursor = DriveModeBtDevice.getBluetoothDevices();
                cursor = bluetoothDeviceCursor.orElse(null);
                break;
            default:
                MvLog.error(TAG, "Unknown Uri:" + uri);
                break;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        MvLog.info(TAG, "getType uri=" + uri);
        // Returns an empty string for every URI instead of a MIME type.
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        MvLog.info(TAG, "insert uri=" + uri);
        int match = MATCHER.match(uri);
        // Because the result starts as the given URI, an unmatched URI is returned unchanged.
        // Helpers that give an empty Optional turn the result into null.
        Uri insertUri = uri;
        switch (match) {
            case 4:
                Optional<Uri> profileUri = Profile.updateProfile(values);
                insertUri = profileUri.orElse(null);
                break;
            case 7:
                Optional<Uri> wakeUpDeviceUri = WakeUpDeviceInfo.updateDeviceInfo(values);
                insertUri = wakeUpDeviceUri.orElse(null);
                MvLog.debug(TAG, "insertUri:" + insertUri);
                break;
            case 11:
                MvLog.error(TAG, "start clone ai_voice");
                Optional<Uri> aiVoiceUri = AiVoiceClone.updateAiVoiceSetting(values);
                insertUri = aiVoiceUri.orElse(null);
                break;
            case 8:
                Optional<Uri> subtitleUri = AiSubtitle.updateAiSubtitleSetting(values);
                insertUri = subtitleUri.orElse(null);
                MvLog.debug(TAG, "insertUri:" + insertUri);
                break;
            case 9:
                Optional<Uri> privacyDataUri = PrivacyAndImprovePlan.updatePrivacyData(values);
                insertUri = privacyDataUri.orElse(null);
                MvLog.debug(TAG, "insert Uri:" + insertUri);
                break;
            case 10:
                // The POI, continue-dialog and power-key writes return their fixed URI whatever
                // the helper did.
                NavigationPoiInfo.insertPoiInfo(businessDbHelper, values);
                insertUri = NavigationPoiInfo.URI;
                break;
            case 6:
                ContinuesDialogGuide.updateContinueDialogGuide(values);
                insertUri = ContinuesDialogGuide.URI;
                break;
            case 1:
                PowerKey.updatePowerKeyConfig(values);
                insertUri = PowerKey.URI;
                break;
            case 5:
                Optional<Uri> btDeviceUri = DriveModeBtDevice.addBluetoothDevices(values);
                insertUri = btDeviceUri.orElse(null);
                break;
            default:
                MvLog.error(TAG, "Unknown Uri:" + uri);
                break;
        }
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes change nothing and report 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change nothing and report 0 rows; writes go through insert instead.
        return 0;
    }

    /**
     * Builds the summary line that the start steps log. It takes a label and is an overload, not
     * an override of Object.toString.
     */
    public String toString(String arg) {
        return arg + ", newDeviceBrand=" + newDeviceBrand
                + "; newDeviceProduct=" + newDeviceProduct
                + "; newDeviceBuildVersion=" + newDeviceBuildVersion
                + "; newDeviceOsVersion=" + newDeviceOsVersion
                + "; newDeviceEmuiVersion=" + newDeviceMagicOperatingSystemVersion
                + "; isEnrollNewDevice=" + isEnrollNewDevice
                + "; oldDeviceProduct=" + oldDeviceProduct
                + "; isEnrollOldDevice=" + isEnrollOldDevice;
    }
}
