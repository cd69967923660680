/*
 * Keeps an unpacked copy of a zipped ASR model bundle from the app assets under an internal files
 * directory. It re-extracts the bundle when the asset's version text differs from the version
 * stored in LocalAsrResourcesPrefs, or when the resource's model directory is missing or empty.
 * Callers run onInit, onReady, onUpdate and onFinish in that order. onInit resets the flags and
 * creates the base directory, onReady may set the force flag, and onUpdate compares versions,
 * deletes the old directory, unzips and stores the new version. Subclasses supply only getTagName,
 * and getHasUpdateNewResource reports whether the run since the last onInit extracted anything.
 */
package com.hihonor.asr.recognizer;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.asr.speech.LocalAsrResourcesPrefs;
import com.hihonor.magicvoice.common.log.MvLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * In the version update phase, the existing local ASR resources are checked. If the resources do not exist or
 * the resources are inconsistent with the ASR resources version of the current version, the local resources
 * will be updated.
 *
 */
public abstract class BaseLocalAsrResourcesUpdater {
    private static final String TAG = "BaseLocalAsrResourcesUpdater";

    /**
     * Appended to the resource id to name the asset archive, so resource "asr" is read from
     * "asr.zip".
     */
    private static final String ASSERT_RESOURCE_EXTENSIONS = ".zip";

    /**
     * Set by a successful extraction in updateAsrEngineResource and cleared only by onInit, so it
     * covers every update since the last onInit.
     */
    private boolean isUpdateNewResource;
    /**
     * Squared to size the copy buffer: 512 * 512 = 262144 bytes.
     */
    private static final int MAX_BYTE_BUFFER = 512;
    /**
     * Any archive entry whose name contains this sequence aborts extraction, so entries cannot
     * point outside the target directory.
     */
    private static final String EXCLUDE_ENTRY = "../";
    /**
     * Computed once when the class loads; if the app context is not yet set at that moment, it
     * stays an empty string for the life of the class.
     */
    private static final String MODEL_DATA_BASE = getModelDataBase();

    /**
     * Set by onReady when the resource's model directory is missing or empty, forcing extraction
     * even when the versions match.
     */
    private boolean isForceUpdate;
    /**
     * Per-entry size limit: 100 * 1024 * 1024 = 104857600 bytes.
     */
    public static final int TOOBIG = 100 * 1024 * 1024;

    public abstract String getTagName();

    public void onInit() {
        // Resetting both flags here is what lets onReady and onUpdate describe only the current
        // run, so onInit has to come first.
        MvLog.debug(TAG, "onInit()");
        isUpdateNewResource = false;
        isForceUpdate = false;
        initLocalAsrResourceBaseDir();
    }

    /*
     * Checks the model directory of the resource; a missing or empty directory forces an update.
     * @param resourceId
     */
    public void onReady(String resourceId) {
        // The boolean result is dropped; onReady matters only for its side effect on
        // isForceUpdate.
        MvLog.debug(TAG, "onReady()");
        initLocalAsrResourceModelDir(resourceId);
    }

    /*
     * Updates the resource from the assets if needed.
     * @param resourceId
     */
    public void onUpdate(String resourceId) {
        // Failures are only logged and the boolean result is dropped, so callers see a failed
        // update only as getHasUpdateNewResource staying false.
        MvLog.debug(TAG, "onUpdate()");
        try {
            updateAsrEngineResource(resourceId, ASSERT_RESOURCE_EXTENSIONS, MODEL_DATA_BASE, isForceUpdate);
        } catch (IOException e) {
            MvLog.error(TAG, "onUpdate:" + e.getClass());
        }
    }

    public void onFinish() {
        MvLog.debug(TAG, "onFinish()");
    }

    /**
     * Creates the base directory of the local ASR resources if it does not exist.
     */
    public void initLocalAsrResourceBaseDir() {
        // Uses mkdir rather than mkdirs, so the parent (the app files directory) must already
        // exist.
        MvLog.debug(TAG, "initLocalAsrResourceBaseDir()");
        File dirFile = new File(MODEL_DATA_BASE);
        if (!dirFile.exists()) {
            boolean isSuccess = dirFile.mkdir();
            if (!isSuccess) {
                MvLog.error(TAG, "create base dir error");
            }
        }
    }

    /**
     * An empty id returns false without touching the force flag. A missing directory, or an
     * existing directory with no entries, returns false and forces an update. A path that exists
     * as a plain file is only logged, and a null listing does not force anything.
     */
    private boolean initLocalAsrResourceModelDir(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            return false;
        }
        boolean state = true;
        File modeDir = new File(MODEL_DATA_BASE + File.separator + resourceId);
        if (!modeDir.exists()) {
            state = false;
            isForceUpdate = true;
        } else {
            if (!modeDir.isDirectory()) {
                MvLog.debug(TAG, "ignore");
            } else {
                String[] fileNames = modeDir.list();
                if (fileNames != null && fileNames.length == 0) {
                    state = false;
                    isForceUpdate = true;
                }
            }
        }
        MvLog.debug(TAG, "init Model " + resourceId + " Dir state: " + state + ". The mForceUpdate is :" + isForceUpdate);
        return state;
    }

    /**
     * Returns false only for empty arguments or a failed unzip; on success it returns true whether
     * or not anything was extracted.
     */
    private boolean updateAsrEngineResource(String fileName, String assertFileExtention,
            String asrFileStoragePath, boolean isForceUpdate) throws IOException {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(asrFileStoragePath)) {
            MvLog.debug(TAG, "The input parameter of file name and destination dir are not acquired");
            return false;
        }

        MvLog.debug(TAG, "updateAsrEngineResource. The fileName is " + fileName
                + ". The destDir is " + asrFileStoragePath);

        // The stored version is keyed by the resource id alone, so each resource keeps its own
        // version.
        String oldResourceVersion = LocalAsrResourcesPrefs.getStr(fileName);
        MvLog.debug(TAG, "The old resource version of " + fileName + " is :" + oldResourceVersion);
        // The bundled version comes from the asset named "<id>-version.txt", for example
        // "asr-version.txt".
        String newResourceVersion =
                getAssetsResourceVersion(IAssistantConfig.getInstance().getAppContext(), fileName + "-version.txt");

        boolean isNeedUpdate = false;
        boolean isUpdate = false;
        // Updates when the versions differ or nothing was stored yet. For example, stored "1.2"
        // and asset "1.3" updates, while both "1.3" skips unless onReady set the force flag.
        if (!TextUtils.equals(newResourceVersion, oldResourceVersion) || TextUtils.equals(oldResourceVersion, "")) {
            isNeedUpdate = true;
        }
        MvLog.debug(
                TAG,
                fileName + " isNeedUpdate is " + isNeedUpdate + ". isForceUpdate is " + isForceUpdate
                        + ". The final decision to update " + fileName + " is " + (isNeedUpdate || isForceUpdate));
        if (isNeedUpdate || isForceUpdate) {
            // The whole <base>/<id> tree is removed first, so files absent from the new archive do
            // not survive. A SecurityException is only logged, and extraction is still attempted.
            String destFile = asrFileStoragePath + File.separator + fileName;
            File fileDeletes = new File(destFile);
            try {
                deleteRecursively(fileDeletes);
                MvLog.debug(TAG, "Delete directory: " + destFile);
            } catch (SecurityException e) {
                MvLog.error(TAG, "delete origin file error");
            }
            // The archive is unpacked into the base directory, not into <id>, so the entry paths
            // inside it decide where files land.
            if (!unzipAssetsFiles(IAssistantConfig.getInstance().getAppContext(),
                    fileName + assertFileExtention, asrFileStoragePath, true)) {
                // Entries written before the failure stay on disk; the stored version is
                // unchanged, so the version check still triggers the next attempt.
                return false;
            }
            // The version is recorded only once the whole archive is unpacked, so a failed unzip is
            // retried on the next run.
            LocalAsrResourcesPrefs.setStr(fileName, newResourceVersion);
            MvLog.debug(TAG, "Set the new resource version of " + fileName + " as :" + newResourceVersion);
            isUpdate = true;
        }
        // OR-ing keeps the flag true once any update in this run has succeeded.
        isUpdateNewResource = isUpdateNewResource | isUpdate;
        return true;
    }

    /**
     * Check whether the update resource file has been updated successfully
     * @return true if a new resource has been unpacked; otherwise, false.
     */
    public boolean getHasUpdateNewResource() {
        MvLog.debug(TAG, "getHasUpdateNewResource(). The update result is : " + isUpdateNewResource);
        return isUpdateNewResource;
    }

    /**
     * Reads at most the first 100 characters and returns the text before the first line separator.
     * For example, "2.0.1\nnotes" gives "2.0.1". A missing or unreadable asset is logged, and the
     * method then returns "".
     */
    private String getAssetsResourceVersion(Context context, String resourceName) {
        InputStream inputStream = null;
        BufferedReader bufReader = null;
        String version = "";
        try {
            inputStream = context.getAssets().open(resourceName);
            bufReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            char[] buffer = new char[100];
            int charsRead = 0;
            if ((charsRead = bufReader.read(buffer)) != -1) {
                String text = new String(buffer, 0, charsRead);
                String[] versions = text.split(System.lineSeparator());
                if (versions != null && versions.length > 0) {
                    version = versions[0];
                }
            } else {
                // Empty version file
                return "";
            }
        } catch (PatternSyntaxException e) {
            MvLog.error(TAG, "PatternSyntaxException");
        } catch (IOException e) {
            MvLog.error(TAG, "getAssetsResourceVersion");
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                MvLog.error(TAG, "getAssetsResourceVersion");
            }
        }
        MvLog.debug(TAG, "The assets resource of resourceName is " + version);
        return version;
    }

    /**
     * Decompress the file from the Asset directory to the file directory and overwrite the file if it already exists
     *
     * @param context Interface for global information about an application environment
     * @param fileName file name
     * @param direcoryPath Directory to Decompress a Compressed File
     * @param isCover Is the file overwritten
     * @return true if every entry was unpacked; false on an I/O error or an early stop
     */
    public static boolean unzipAssetsFiles(Context context, String fileName, String direcoryPath, boolean isCover) {
        // The target directory is created with its parents first; if that fails, nothing is opened
        // and false is returned.
        File fileDirectory = new File(direcoryPath);
        if ((!fileDirectory.exists()) && (!fileDirectory.mkdirs())) {
            return false;
        }

        try (InputStream inputStream = context.getAssets().open(fileName); ZipInputStream zipInputStream
                = new ZipInputStream(inputStream)) {
            ZipEntry zipEntry;
            // The buffer is allocated only when the archive has at least one entry; an empty
            // archive writes nothing and returns true.
            if ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // The buffer capacity is 256k
                byte[] buffer = new byte[MAX_BYTE_BUFFER * MAX_BYTE_BUFFER];
                do {
                    // A single unsafe name such as "model/../x" ends the whole extraction with
                    // false, leaving earlier entries already written.
                    if ((zipEntry.getName() != null) && (zipEntry.getName().contains(EXCLUDE_ENTRY))) {
                        MvLog.error(TAG, "unsecurity zipfiles");
                        return false;
                    }

                    // Directory entries use mkdir without parents. A file entry whose parent
                    // folder is not yet on disk makes createNewFile throw, which ends in the
                    // IOException handler returning false.
                    File file = new File(direcoryPath + File.separator + zipEntry.getName());
                    if (zipEntry.isDirectory()) {
                        // With isCover true, existing files are rewritten; with false, entries
                        // that already exist are skipped.
                        if ((isCover) || (!file.exists())) {
                            if (!file.isDirectory() && !file.mkdir()) {
                                return false;
                            }
                        }
                    } else if ((isCover) || (!file.exists())) {
                        if (!file.exists() && !file.createNewFile()) {
                            return false;
                        }

                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            int length;
                            int size = 0;
                            // The size is checked before each read, so one entry can write up to
                            // TOOBIG plus one buffer: after exactly 104857600 bytes one more
                            // 262144-byte read is still allowed. Any remaining data of that entry
                            // is skipped when getNextEntry moves on.
                            while ((size <= TOOBIG) && (((length = zipInputStream.read(buffer)) > 0))) {
                                fileOutputStream.write(buffer, 0, length);
                                size += length;
                            }

                            if (size > TOOBIG) {
                                MvLog.error(TAG, "File being unzipped is huge.zise: " + size);
                            }
                            fileOutputStream.flush();
                        }
                    }
                } while ((zipEntry = zipInputStream.getNextEntry()) != null);
            }
        } catch (IOException e) {
            MvLog.error(TAG, "unzipAssetsFiles");
            return false;
        }
        return true;
    }

    /**
     * Children are deleted first because File.delete removes only empty directories. listFiles
     * returns null for a plain file or a missing path, so both fall through to the single delete.
     * Failures are logged, not thrown.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            MvLog.error(TAG, "delete origin file error");
        }
    }

    /**
     * Produces the canonical app files directory plus "/hw_voice_model". It returns "" when the
     * app context is null or the canonical path cannot be resolved.
     */
    private static String getModelDataBase() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        if (appContext == null) {
            MvLog.error(TAG,
                    "mAppContext is null. The reason may be that the class VAApp or VAssistantConfig isn't initialized.");
            return "";
        }
        MvLog.info(TAG, "getModelDataBase");
        File internalFilesDirectoryPath;
        String modelFilelsPath = "";
        try {
            internalFilesDirectoryPath = IAssistantConfig.getInstance().getAppContext().getFilesDir();
            modelFilelsPath = internalFilesDirectoryPath.getCanonicalPath() + "/hw_voice_model";
            MvLog.debug(TAG, "The modelDataBase is : " + modelFilelsPath);
        } catch (IOException e) {
            MvLog.error(TAG, "getCanonicalPath IOException");
        }
        MvLog.info(TAG, "getModelDataBase");
        return modelFilelsPath;
    }

    /**
     * Query the local ASR resource path
     *
     * @return Return the path with a trailing separator if the directory exists, otherwise an empty string
     */
    public static String getLocalAsrResourceDirectory() {
        // Recomputed on each call, unlike MODEL_DATA_BASE. An empty path gives a File that does
        // not exist, so the result is "". Otherwise the path is returned with a trailing
        // separator.
        String filePath = getModelDataBase();
        File file = new File(filePath + "");
        MvLog.debug(TAG, " getLocalAsrResourceDirectory:" + filePath);
        if (file.exists()) {
            return file.getPath() + File.separator;
        }

        MvLog.debug(TAG, "local ASR resource [grm.irf,ivCMNParam.irf, ivModel_16K.irf ...] is not ready!");
        return "";
    }

    /**
     * close closeable
     * @param closeable
     */
    public static void closeFile (Closeable closeable) {
        // A null argument is ignored, and close failures are only logged, so callers can use this
        // in finally blocks without their own try.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            MvLog.error(TAG, "IOException");
        }
    }

}
