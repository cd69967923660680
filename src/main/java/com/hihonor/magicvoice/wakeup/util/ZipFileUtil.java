/*
 * Decrypts recently modified cached recordings into a staging folder and packs that folder into
 * one zip archive. zipFiles drives the flow. It first calls decryptCachedFiles, which takes file
 * names from Data2Cloud, skips those not modified within ten minutes, splits each file into
 * sections with getEncryptStr, and writes the decrypted text, audio and optional IMU data under
 * the tmpZip folder in the files dir. zipFiles then replaces any earlier WakeupVoice.zip with a
 * new archive of that folder, and deleteFolder clears the staged files. The list of pending names
 * is a static field, so every instance shares it.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.wakeup.data2cloud.Data2Cloud;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip file utils.
 */
public class ZipFileUtil {
    /**
     * Freshness window used by isInTime: 10 × 60 × 1000 = 600,000 ms, which is ten minutes.
     */
    private static final long TIME_INTERVAL = 10 * 60 * 1000;

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes; zipping stops after an entry whose uncompressed size
     * reaches this.
     */
    private static final long ZIP_MAX_SIZE = 30L * 1024 * 1024;

    private static final String TAG = "zipFileUtil";

    /**
     * Length of the suffix cut from a cached name before ".wav" or ".imu" is appended.
     */
    private static final int FILE_TYPE_LEN = 4;

    private static final int FILE_BUF_SIZE = 1024;

    private static final int TYPE_FREE_WAKEUP = 3;

    private static final int TYPE_VOICE_WAKEUP = 2;

    /**
     * Position of the IMU section in the list from getEncryptStr; that section exists only when
     * the list has three entries.
     */
    private static final int IMU_DATA_INDEX = 2;

    private static final String LOCAL_STORAGE_PATH = "/cache_audio/";

    private static final String TMP_CACHE_DIR = "/tmpZip";

    private static final String TMP_ZIP_FILE = "/WakeupVoice.zip";

    /**
     * Static, so it is shared by every instance; decryptCachedFiles fills it and then drains it by
     * removing the head on each pass.
     */
    private static List<String> fileList;

    private Context mContext;

    public ZipFileUtil(Context context) {
        mContext = context;
    }

    /**
     * Works through fileList front to back with the KeyStoreUtil instance of mContext. A name is
     * decoded only if isInTime holds and it names a regular file. With two sections, the text and
     * audio are written; with three, the IMU bytes are written as well. Write failures are only
     * logged, and the loop moves on.
     */
    private void decryptCachedFiles() {
        MvLog.info(TAG, "start decrypt files in ten minutes.");
        String cacheFileDir = mContext.getFilesDir().getPath() + LOCAL_STORAGE_PATH;
        String decryptFileDirPath = mContext.getFilesDir().getPath() + TMP_CACHE_DIR;
        File tmpFolder = new File(decryptFileDirPath);
        // Creates the staging folder and any missing parents before files are written into it.
        if (!tmpFolder.exists() || !tmpFolder.isDirectory()) {
            tmpFolder.mkdirs();
        }
        fileList = Data2Cloud.getInstance().getUploadFileList(cacheFileDir);
        MvLog.info(TAG, "fileList.size = " + fileList.size());
        while (!fileList.isEmpty()) {
            String curFileName = fileList.get(0);
            if (isInTime(cacheFileDir, curFileName)) {
                File curfile = new File(cacheFileDir, curFileName);
                if (curfile.exists() && curfile.isFile()) {
                    List<String> encryptedContent = getEncryptStr(cacheFileDir, curFileName);
                    // An empty list, from a missing file or a read error, skips both this branch
                    // and the IMU branch below.
                    if (encryptedContent.size() >= 2) { // 读取size不小于2，表示文本和音频数据均已读取
                        String txtContent = KeyStoreUtil
                            .getInstance(mContext).decrypt(encryptedContent.get(0));
                        byte[] aesKeyBytes = KeyStoreUtil
                            .getInstance(mContext).decryptAes2Bytes(encryptedContent.get(1));
                        // Worked example: "rec.dat" has length 7, and substring(0, 3) gives "rec",
                        // so the audio goes to "rec.wav". The decrypted text keeps the cached
                        // name.
                        String filePath = curFileName.substring(0, curFileName.length() - FILE_TYPE_LEN)
                            + ".wav";
                        File fileTextPath = new File(tmpFolder, curFileName);
                        File fileAudioPath = new File(tmpFolder, filePath);
                        // Both streams close on exit even when a write throws; the exception is
                        // only logged.
                        try (FileOutputStream fileTxt = new FileOutputStream(fileTextPath);
                             FileOutputStream fileAudio = new FileOutputStream(fileAudioPath)) {
                            fileTxt.write(txtContent.getBytes(StandardCharsets.UTF_8));
                            fileAudio.write(aesKeyBytes);
                        } catch (IOException e) {
                            MvLog.error(TAG, "save cache infos failed.");
                        }
                    }
                    // A third section exists only when getEncryptStr found non-empty lines after a
                    // second blank line.
                    if (encryptedContent.size() == 3) { // 读取size等于3，表示存在采样数据
                        byte[] aesKeyBytes = KeyStoreUtil
                            .getInstance(mContext).decryptAes2Bytes(encryptedContent.get(IMU_DATA_INDEX));
                        String filePath = curFileName.substring(0, curFileName.length() - FILE_TYPE_LEN)
                            + ".imu";
                        File fileIMU = new File(tmpFolder, filePath);
                        try (FileOutputStream fileStream = new FileOutputStream(fileIMU)) {
                            fileStream.write(aesKeyBytes);
                        } catch (IOException e) {
                            MvLog.error(TAG, "save imu cache infos failed.");
                        }
                    }
                }
            }
            // Runs for every name, including skipped ones, so the loop always shrinks the list and
            // ends.
            fileList.remove(0);
        }
    }

    /**
     * zipFiles
     *
     * @return tmpZipFilePath, or an empty string on failure
     */
    public String zipFiles() {
        MvLog.info(TAG, "call zip files function.");
        // Decryption must run first so that the staging folder holds the current files before it
        // is listed.
        decryptCachedFiles();
        String sourceFolder = mContext.getFilesDir().getPath() + TMP_CACHE_DIR;
        String zipFile = mContext.getFilesDir().getPath() + TMP_ZIP_FILE;
        File oldZipFile = new File(zipFile);
        // Removes the archive left by an earlier call before a new one is written at the same
        // path.
        if (oldZipFile.exists() && oldZipFile.isFile()) {
            MvLog.info(TAG, "old zip delete!");
            oldZipFile.delete();
        }
        MvLog.info(TAG, "sourceFolder = " + sourceFolder + ", zipFile = " + zipFile);
        try (FileOutputStream fos = new FileOutputStream(zipFile);
             ZipOutputStream zipOut = new ZipOutputStream(fos)) {
            File folderToBeZipped = new File(sourceFolder);
            File[] filesToBeZipped = folderToBeZipped.listFiles();
            // Each entry name is prefixed with the staging folder's name, so a file is stored as
            // "tmpZip/<name>" inside the archive.
            String sourceFolderName = folderToBeZipped.getName();
            for (File file : filesToBeZipped) {
                try (FileInputStream fileInput = new FileInputStream(file)) {
                    ZipEntry zipEntry = new ZipEntry(sourceFolderName + "/" + file.getName());
                    zipOut.putNextEntry(zipEntry);
                    byte[] buffer = new byte[FILE_BUF_SIZE];
                    int bytesRead;
                    // Copies in 1024-byte chunks until read signals end of file.
                    while ((bytesRead = fileInput.read(buffer)) > 0) {
                        zipOut.write(buffer, 0, bytesRead);
                    }
                    zipOut.closeEntry();
                    fileInput.close();
                    // After closeEntry, the entry's uncompressed size is known. Once one file
                    // reaches ZIP_MAX_SIZE, no further files are added, but that file stays in the
                    // archive.
                    if (zipEntry.getSize() >= ZIP_MAX_SIZE) {
                        MvLog.info(TAG, "cur zip is max 80M, exit.");
                        break;
                    }
                }
            }
            MvLog.info(TAG, "Zip file created successfully!");
        } catch (IOException e) {
            MvLog.error(TAG, "zip error, err msg = " + e.getMessage());
            // Callers get an empty string on any I/O error while writing the archive; the path is
            // returned only on success.
            return "";
        }
        return zipFile;
    }

    /**
     * True only for an existing regular file whose last-modified time lies within ten minutes of
     * now in either direction. Example: a file modified nine minutes ago gives 540,000 ≤ 600,000,
     * so it counts.
     */
    private boolean isInTime(String fileDirPath, String fileName) {
        long currentTimeStamp = System.currentTimeMillis();
        File audioFile = new File(fileDirPath, fileName);
        if (audioFile.exists() && audioFile.isFile()) {
            long modifiedTime = audioFile.lastModified();
            long timeDifference = Math.abs(currentTimeStamp - modifiedTime);
            return timeDifference <= TIME_INTERVAL;
        }
        return false;
    }

    /**
     * Splits a cached file into sections separated by blank lines. Lines before the first blank go
     * to the text section, lines up to the second blank go to the second section, and all later
     * lines go to the IMU section. Lines are joined without separators. Returns two entries when
     * reading completes, plus a third only if the IMU section is non-empty. Returns an empty list
     * when the file is missing or an IOException interrupts reading.
     */
    private List<String> getEncryptStr(String fileDirPath, String textName) {
        List<String> infoList = new ArrayList<>();
        File filePath = new File(fileDirPath, textName);
        if (filePath.exists()) {
            StringBuilder txtStr = new StringBuilder();
            StringBuilder aesKeyStr = new StringBuilder();
            StringBuilder imuDataStr = new StringBuilder();
            int curIndex = 0;
            BufferedReader decryReader = null;
            try {
                decryReader = new BufferedReader(new FileReader(filePath));
                String line;
                while ((line = decryReader.readLine()) != null) {
                    // The blank line itself is still appended below, which adds nothing; any blank
                    // line after the second keeps the data in the IMU section.
                    if ("".equals(line)) {
                        curIndex++;
                        MvLog.error(TAG, "cur line is empty!");
                    }
                    if (curIndex == 0) {
                        txtStr.append(line);
                    } else if (curIndex == 1) {
                        aesKeyStr.append(line);
                    } else {
                        imuDataStr.append(line);
                    }
                }
                infoList.add(txtStr.toString());
                infoList.add(aesKeyStr.toString());
                if (!TextUtils.isEmpty(imuDataStr.toString())) {
                    infoList.add(imuDataStr.toString());
                }
            } catch (IOException e) {
                MvLog.error(TAG, "load txt failed.");
            } finally {
                if (decryReader != null) {
                    try {
                        decryReader.close();
                    } catch (IOException e) {
                        MvLog.error(TAG, "close reader failed.");
                    }
                }
            }
        }
        return infoList;
    }

    /**
     * Deletes only regular files directly inside the staging folder; subfolders, the folder itself
     * and WakeupVoice.zip are left. Does nothing when the folder is absent.
     */
    public void deleteFolder() {
        MvLog.info(TAG, "start delete tmp folder.");
        String decryptFileDirPath = mContext.getFilesDir().getPath() + TMP_CACHE_DIR;
        File tmpFolder = new File(decryptFileDirPath);
        if (tmpFolder.exists() && tmpFolder.isDirectory()) {
            File[] files = tmpFolder.listFiles();
            for (File file : files) {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
        MvLog.info(TAG, "delete tmp files success.");
    }
}
