/*
 * Carries the wake-up state of an old phone through a device clone. On the sending side,
 * saveOldDeviceInfo records model, version, wake-up phrase and the trigger and enrollment flags in
 * the private preferences file clone_old_device_info. readDeviceInfo returns that file as
 * name/value rows, and createWakeupCloneFile decrypts the wake-up engine's recordings into a
 * backup directory. On the receiving side, updateDeviceInfo writes each incoming row into the same
 * file. reEnrollmentWithClone then restores the flags, decrypts the restored recordings and starts
 * the update service with source and destination details. The preferences file is the shared
 * state, so the rows must be applied before reEnrollmentWithClone reads them.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.AesEncrypt;
import com.hihonor.magicvoice.voiceui.common.util.FileUtil;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.setting.WakeupSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class WakeUpDeviceInfo {
    static final Uri URI = Uri.withAppendedPath(CloneProvider.URI_ENTRANCE, "device_info");
    static final String URI_PATH = "device_info";
    static final int URI_CODE = 7;

    /**
     * Column names of the exchanged rows: each row carries one preference key in device_name and
     * its value in device_value.
     */
    static final String FIELD_NAME_DEVICE_NAME = "device_name";
    static final String FIELD_NAME_DEVICE_VALUE = "device_value";
    static final String[] COLUMNS = {FIELD_NAME_DEVICE_NAME, FIELD_NAME_DEVICE_VALUE};
    /**
     * Name of the private preferences file that every method here reads or writes.
     */
    static final String CLONE_OLD_DEVICE_INFO_SAVE = "clone_old_device_info";
    static final String CLONE_OLD_DEVICE_PRODUCT = "device_product";
    static final String CLONE_OLD_DEVICE_VERSION = "device_version";
    static final String CLONE_OLD_DEVICE_WAKEUP_PHRASE = "wakeup_phrase";
    /**
     * The two original_ keys keep the first phone of a chain of clones, while the device_ keys
     * hold the phone the data came from directly.
     */
    static final String CLONE_ORIGINAL_DEVICE_PRODUCT = "original_device_product";
    static final String CLONE_ORIGINAL_DEVICE_VERSION = "original_device_version";
    static final String CLONE_OLD_DEVICE_WAKEUP_TRIGGER_FLAG = "trigger_flag";
    static final String CLONE_OLD_DEVICE_WAKEUP_ENROLL_FLAG = "enroll_flag";
    private static final String TAG = WakeUpDeviceInfo.class.getSimpleName();
    private static final String UPDATE_SERVICE_CLASS =
            "com.hihonor.magicvoice.wakeup.service.UpdateService";

    private WakeUpDeviceInfo() {}

    /**
     * Always returns seven rows in a fixed order. Keys never saved come back as an empty string or
     * 0, and the two flag rows hold Integer objects, hence the Object arrays.
     */
    public static Optional<Cursor> readDeviceInfo() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(CLONE_OLD_DEVICE_INFO_SAVE, 0);

        final MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(
                new String[] {
                    CLONE_OLD_DEVICE_PRODUCT,
                    sharedPreferences.getString(CLONE_OLD_DEVICE_PRODUCT, "")
                });
        cursor.addRow(
                new String[] {
                    CLONE_OLD_DEVICE_VERSION,
                    sharedPreferences.getString(CLONE_OLD_DEVICE_VERSION, "")
                });
        cursor.addRow(
                new String[] {
                    CLONE_OLD_DEVICE_WAKEUP_PHRASE,
                    sharedPreferences.getString(CLONE_OLD_DEVICE_WAKEUP_PHRASE, "")
                });
        cursor.addRow(
                new String[] {
                    CLONE_ORIGINAL_DEVICE_PRODUCT,
                    sharedPreferences.getString(CLONE_ORIGINAL_DEVICE_PRODUCT, "")
                });
        cursor.addRow(
                new String[] {
                    CLONE_ORIGINAL_DEVICE_VERSION,
                    sharedPreferences.getString(CLONE_ORIGINAL_DEVICE_VERSION, "")
                });
        cursor.addRow(
                new Object[] {
                    CLONE_OLD_DEVICE_WAKEUP_TRIGGER_FLAG,
                    sharedPreferences.getInt(CLONE_OLD_DEVICE_WAKEUP_TRIGGER_FLAG, 0)
                });
        cursor.addRow(
                new Object[] {
                    CLONE_OLD_DEVICE_WAKEUP_ENROLL_FLAG,
                    sharedPreferences.getInt(CLONE_OLD_DEVICE_WAKEUP_ENROLL_FLAG, 0)
                });
        return Optional.of(cursor);
    }

    /**
     * Returns an empty Optional for a null value or an empty device_name. Otherwise it writes at
     * most one key and returns URI, even for an unknown name, which leaves the file unchanged.
     */
    static Optional<Uri> updateDeviceInfo(ContentValues value) {
        if (value == null || TextUtils.isEmpty(value.getAsString(FIELD_NAME_DEVICE_NAME))) {
            return Optional.empty();
        }
        final String deviceName = value.getAsString(FIELD_NAME_DEVICE_NAME);
        MvLog.debug(TAG, "updateDevice, deviceName=" + deviceName);
        Context context = IAssistantConfig.getInstance().getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(CLONE_OLD_DEVICE_INFO_SAVE, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (deviceName) {
            case CLONE_OLD_DEVICE_PRODUCT:
                // Passing a null string to putString removes the key, so a string row whose
                // device_value is absent clears the stored entry.
                editor.putString(CLONE_OLD_DEVICE_PRODUCT, value.getAsString(FIELD_NAME_DEVICE_VALUE));
                break;
            case CLONE_OLD_DEVICE_VERSION:
                editor.putString(CLONE_OLD_DEVICE_VERSION, value.getAsString(FIELD_NAME_DEVICE_VALUE));
                break;
            case CLONE_OLD_DEVICE_WAKEUP_PHRASE:
                editor.putString(CLONE_OLD_DEVICE_WAKEUP_PHRASE,
                        value.getAsString(FIELD_NAME_DEVICE_VALUE));
                break;
            case CLONE_ORIGINAL_DEVICE_PRODUCT:
                editor.putString(CLONE_ORIGINAL_DEVICE_PRODUCT,
                        value.getAsString(FIELD_NAME_DEVICE_VALUE));
                break;
            case CLONE_ORIGINAL_DEVICE_VERSION:
                editor.putString(CLONE_ORIGINAL_DEVICE_VERSION,
                        value.getAsString(FIELD_NAME_DEVICE_VALUE));
                break;
            case CLONE_OLD_DEVICE_WAKEUP_TRIGGER_FLAG:
                // getAsInteger turns a numeric string such as "1" into 1 and gives null for an
                // absent or non-numeric value; in that case nothing is written and the old flag
                // stays.
                Optional.ofNullable(
                        value.getAsInteger(FIELD_NAME_DEVICE_VALUE))
                        .ifPresent(v -> editor.putInt(CLONE_OLD_DEVICE_WAKEUP_TRIGGER_FLAG, v));
                break;
            case CLONE_OLD_DEVICE_WAKEUP_ENROLL_FLAG:
                Optional.ofNullable(
                        value.getAsInteger(FIELD_NAME_DEVICE_VALUE))
                        .ifPresent(v -> editor.putInt(CLONE_OLD_DEVICE_WAKEUP_ENROLL_FLAG, v));
                break;
            default:
                MvLog.debug(TAG, "unknown device name:" + deviceName);
                break;
        }
        // commit writes synchronously, so a later reEnrollmentWithClone in the same restore reads
        // the new value.
        editor.commit();
        MvLog.debug(TAG, "updateDevice end");
        return Optional.of(URI);
    }

    /**
     * Returns false without touching the disk when context, fileBackup or the work key is empty,
     * or when the engine reports no files. Otherwise the target directory is emptied if it exists
     * or created if not, and a failure in either step also returns false.
     */
    static boolean createWakeupCloneFile(Context context, String fileBackup) {
        String password =
                AesEncrypt.getWorkKey(
                        IAssistantConfig.getInstance().getAppContext());
        if (context == null
                || TextUtils.isEmpty(fileBackup)
                || TextUtils.isEmpty(password)) {
            MvLog.debug(TAG, "createWakeupCloneFile is empty");
            return false;
        }
        // 从唤醒引擎中获取录音文件
        final Optional<List<String>> optionalCloneFileList =
                WakeUpEngineUtil.getCloneFileList(context);
        if (!optionalCloneFileList.isPresent() || optionalCloneFileList.get().isEmpty()) {
            MvLog.debug(TAG, "ARG_BACKUP file mWakeFileList empty");
            return false;
        }
        List<String> mWakeFileList = optionalCloneFileList.get();
        MvLog.debug(TAG, "ARG_BACKUP file mWakeFileList:" + mWakeFileList.size());
        // 创建存放录音文件目录
        File parentDir = new File(fileBackup);
        if (parentDir.exists()) {
            if (!FileUtil.cleanDir(parentDir)) {
                MvLog.warn(TAG, "clear tmp dir fail");
                return false;
            }
        } else {
            if (!parentDir.mkdirs()) {
                MvLog.warn(TAG, "create tmp dir fail");
                return false;
            }
        }
        // 解密录音文件，并将解密后的pcm数据存放到本地磁盘
        return continueCreateWakeupCloneFile(context, fileBackup, password, mWakeFileList);
    }

    /**
     * Writes each recording to fileBackup plus a name derived from its engine path. It stops with
     * false at the first directory it cannot create; the outcome of each decryption does not
     * affect the return value.
     */
    private static boolean continueCreateWakeupCloneFile(
            Context context, String fileBackup, String password, List<String> mWakeFileList) {
        for (int i = 0; i < mWakeFileList.size(); i++) {
            MvLog.debug(TAG, "ARG_BACKUP file:" + mWakeFileList.get(i));
            // 解短音频数据文件名
            String cloneFileName = "";
            // Example: for /data/app/vpr/u1.pcm, vprIndex finds /vpr and the name becomes
            // vpr/u1.pcm, keeping the subfolder; for /data/app/a.pcm there is no /vpr, so only
            // a.pcm is kept. A match at index 0 is not accepted, and a path matching neither
            // leaves the name empty, so the destination is fileBackup itself.
            int vprIndex = mWakeFileList.get(i).indexOf("/vpr");
            int strIndex = mWakeFileList.get(i).lastIndexOf("/");
            if (vprIndex > 0) {
                cloneFileName = mWakeFileList.get(i).substring(vprIndex + 1);
            } else if (strIndex > 0) {
                cloneFileName = mWakeFileList.get(i).substring(strIndex + 1);
            } else {
                MvLog.debug(TAG, "cannot find clone file");
            }

            // 待克隆的短音频数据文件路径
            String tmpDesCloneAudioFilePath = fileBackup + cloneFileName;
            MvLog.debug(TAG, "ARG_BACKUP VPR file cloneFileName:" + cloneFileName);

            // 创建存放短音频数据文件目录
            File file = new File(tmpDesCloneAudioFilePath);
            // Needed for names such as vpr/u1.pcm, whose subfolder does not yet exist inside the
            // freshly cleaned directory.
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                MvLog.warn(TAG, "create tmp parent dir fail");
                return false;
            }
            MvLog.debug(
                    TAG, "ARG_BACKUP VPR file tmpDesCloneAudioFilePath:" + tmpDesCloneAudioFilePath);
            // 以密文字节方式复制录音文件到本地磁盘
            FileUtil.decryptFileOldDevice(
                    context, mWakeFileList.get(i), tmpDesCloneAudioFilePath, password);
        }
        return true;
    }

    /**
     * Snapshots the given model and version, the current wake-up phrase and both wake-up flags
     * into the preferences file in a single commit.
     */
    static void saveOldDeviceInfo(String cloneDeviceModel, String cloneDeviceVersion) {
        final Context context = IAssistantConfig.getInstance().getAppContext();
        SharedPreferences sharedPreferencesOld =
                context.getSharedPreferences(CLONE_OLD_DEVICE_INFO_SAVE, 0);
        SharedPreferences.Editor editor = sharedPreferencesOld.edit();
        editor.putString(CLONE_OLD_DEVICE_PRODUCT, cloneDeviceModel);
        editor.putString(CLONE_OLD_DEVICE_VERSION, cloneDeviceVersion);
        editor.putString(CLONE_OLD_DEVICE_WAKEUP_PHRASE, WakeupSettings.getTriggerPhrase());
        // 用于保存老手机的机型和版本号
        String originalDeviceModel =
                sharedPreferencesOld.getString(CLONE_ORIGINAL_DEVICE_PRODUCT, "");
        String originalDeviceVersion =
                sharedPreferencesOld.getString(CLONE_ORIGINAL_DEVICE_VERSION, "");
        editor.putString(CLONE_ORIGINAL_DEVICE_PRODUCT, originalDeviceModel);
        editor.putString(CLONE_ORIGINAL_DEVICE_VERSION, originalDeviceVersion);
        // 保存唤醒开关信息
        int hwTriggerEnabled =
                PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt(
                        "hw_soundtrigger_enabled", 0);
        editor.putInt(CLONE_OLD_DEVICE_WAKEUP_TRIGGER_FLAG, hwTriggerEnabled);
        int enrolled =
                PlatformAppMgr.Storage.APP_SHARE.getInt(
                        "oneshot_soundtrigger_enrolled", 0);
        MvLog.debug(TAG, "old device enrolled:" + enrolled + "triggerOn:" + hwTriggerEnabled);
        editor.putInt(CLONE_OLD_DEVICE_WAKEUP_ENROLL_FLAG, enrolled);
        editor.commit();
    }

    /**
     * Removes only the wake-up phrase and leaves the other keys; apply saves the change
     * asynchronously.
     */
    static void clearSensitiveInfoPrefs() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(CLONE_OLD_DEVICE_INFO_SAVE, 0);
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().remove(CLONE_OLD_DEVICE_WAKEUP_PHRASE).apply();
    }

    /**
     * Builds a bundle that maps each path to itself. A null list gives an empty bundle, and
     * duplicate paths collapse into one entry.
     */
    static Bundle handleRestoreTarFilePath(List<String> restoreTarFilePathMap) {
        MvLog.info(TAG, "handle restore new phone tar file path");
        // 获取新手机Restore数据文件路径
        Bundle bundle = new Bundle();
        if (restoreTarFilePathMap == null) {
            MvLog.info(TAG, "restoreTarFilePathMap is empty");
            return bundle;
        }
        for (String key : restoreTarFilePathMap) {
            bundle.putString(key, key);
        }
        return bundle;
    }

    /**
     * Does nothing unless both directories are named. Steps run in order: restore the saved flags,
     * settle the original device, decrypt the restored recordings into cloneBackupDir, and only
     * then start the update service pointed at that directory.
     */
    static void reEnrollmentWithClone(
            String destDeviceModel, String destDeviceVersion, String cloneDir, String cloneBackupDir) {
        // 仅当两个目录都不为空时进行二次注册
        if (TextUtils.isEmpty(cloneDir) || TextUtils.isEmpty(cloneBackupDir)) {
            MvLog.debug(TAG, "reEnrollmentWithClone error");
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(CLONE_OLD_DEVICE_INFO_SAVE, 0);
        // 将第一台手机唤醒开关状态恢复
        int hwTriggerEnabledOld = sharedPreferences.getInt(CLONE_OLD_DEVICE_WAKEUP_TRIGGER_FLAG, 0);
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(
                "hw_soundtrigger_enabled", hwTriggerEnabledOld);
        // 恢复第一台手机需要注册的状态
        int enrolledOld = sharedPreferences.getInt(CLONE_OLD_DEVICE_WAKEUP_ENROLL_FLAG, 0);
        PlatformAppMgr.Storage.APP_SHARE.set(
                "oneshot_soundtrigger_enrolled", enrolledOld);
        MvLog.debug(
                TAG,
                "handleBackupRecoverComplete enrolled:"
                        + enrolledOld
                        + ", triggerOn:"
                        + hwTriggerEnabledOld);

        String firstCloneDeviceModel =
                sharedPreferences.getString(CLONE_ORIGINAL_DEVICE_PRODUCT, "");
        String firstCloneDeviceVersion =
                sharedPreferences.getString(CLONE_ORIGINAL_DEVICE_VERSION, "");
        // An empty original means no earlier clone recorded one, so the direct source becomes the
        // original and is saved. Example: after A is cloned to B, B stores A here. When B is later
        // cloned to C, B exports original A, so C reports A as source_device rather than B.
        if (TextUtils.isEmpty(firstCloneDeviceModel)) {
            MvLog.debug(TAG, "handleBackupRecoverComplete firstCloneDeviceModel is null");
            firstCloneDeviceModel = sharedPreferences.getString(CLONE_OLD_DEVICE_PRODUCT, "");
            firstCloneDeviceVersion = sharedPreferences.getString(CLONE_OLD_DEVICE_VERSION, "");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(CLONE_ORIGINAL_DEVICE_PRODUCT, firstCloneDeviceModel);
            editor.putString(CLONE_ORIGINAL_DEVICE_VERSION, firstCloneDeviceVersion);
            editor.commit();
        }
        MvLog.debug(
                TAG,
                "handleBackupRecoverComplete enrolled:"
                        + enrolledOld
                        + ", triggerOn:"
                        + hwTriggerEnabledOld
                        + ", originalDeviceModel:"
                        + firstCloneDeviceModel
                        + ", version:"
                        + firstCloneDeviceVersion);
        // 解密从第一台手机恢复的文件
        decyptCloneFileNewDevice(cloneDir, cloneBackupDir);

        // Each entry is a key=value string such as source_device=A; the list travels as a String
        // array under cloneInfo.
        final List<String> cloneInfo = new ArrayList<>();
        cloneInfo.add("clone=true");
        cloneInfo.add("clone_path=" + cloneBackupDir);
        cloneInfo.add("source_device=" + firstCloneDeviceModel);
        cloneInfo.add("source_version=" + firstCloneDeviceVersion);
        cloneInfo.add("destination_device=" + destDeviceModel);
        cloneInfo.add("destination_version=" + destDeviceVersion);
        // The intent names the service class explicitly and is limited to this app's own package.
        final Intent serviceIntent = new Intent();
        serviceIntent.setComponent(
                new ComponentName(
                        IAssistantConfig.getInstance()
                                .getAppContext(),
                        UPDATE_SERVICE_CLASS));
        serviceIntent.putExtra("cloneInfo", cloneInfo.toArray(new String[cloneInfo.size()]));
        serviceIntent.putExtra(
                "oldDeviceWakeupPhrase",
                sharedPreferences.getString(CLONE_OLD_DEVICE_WAKEUP_PHRASE, ""));
        serviceIntent.setPackage(
                IAssistantConfig.getInstance()
                        .getAppContext()
                        .getPackageName());
        IAssistantConfig.getInstance()
                .getAppContext()
                .startService(serviceIntent);
        MvLog.debug(TAG, "handleBackupRecoverComplete UpdateService");
    }

    /**
     * Decrypts every file found under cloneDir into cloneBackupDir with the work key, then deletes
     * cloneDir. It returns early, without deleting, only when a directory or the key is empty. A
     * file whose canonical path fails, or whose folder cannot be created, is skipped and the loop
     * continues.
     */
    private static void decyptCloneFileNewDevice(String cloneDir, String cloneBackupDir) {
        MvLog.debug(TAG, "decyptCloneFileNewDevices");
        String password =
                AesEncrypt.getWorkKey(
                        IAssistantConfig.getInstance().getAppContext());
        if (TextUtils.isEmpty(cloneDir)
                || TextUtils.isEmpty(cloneBackupDir)
                || TextUtils.isEmpty(password)) {
            MvLog.debug(TAG, "decyptCloneFileNewDevice error");
            return;
        }

        List<File> fileList = FileUtil.getFiles(cloneDir);
        for (File file : fileList) {
            String filePath = null;
            try {
                filePath = file.getCanonicalPath();
            } catch (IOException e) {
                MvLog.error(TAG, "decyptCloneFileNewDevices IOException");
            }
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            // 解短音频数据文件名
            String cloneFileName = "";
            // Example with cloneBackupDir /r/: /x/vpr/u1.pcm becomes /r/vpr/u1.pcm, while /x/a.pcm
            // becomes /r/enrollAudioBackup/a.pcm because substring(strIndex) keeps the leading
            // slash. With neither match the destination stays empty.
            int vprIndex = filePath.indexOf("/vpr");
            int strIndex = filePath.lastIndexOf("/");
            if (vprIndex > 0) {
                cloneFileName = cloneBackupDir + filePath.substring(vprIndex + 1);
            } else if (strIndex > 0) {
                cloneFileName = cloneBackupDir + "enrollAudioBackup" + filePath.substring(strIndex);
            } else {
                MvLog.debug(TAG, "cannot find clone file");
            }
            String tmpDesCloneAudioFilePath = cloneFileName;
            MvLog.debug(
                    TAG,
                    "decyptCloneFileNewDevices tmpDesCloneAudioFilePath: "
                            + tmpDesCloneAudioFilePath);
            // 创建存放短音频数据文件目录
            File desFile = new File(tmpDesCloneAudioFilePath);
            File parentFile = desFile.getParentFile();
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                MvLog.debug(TAG, "create dir fail");
                continue;
            }
            // 以密文字节方式复制录音文件到本地磁盘
            FileUtil.decryptFileNewDevice(file, tmpDesCloneAudioFilePath, password);
        }
        // Deletion runs after the loop whatever number of files were decrypted.
        ZiriUtil.deleteFile(cloneDir);
    }
}
