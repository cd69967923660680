package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Static helpers for reading, creating, listing, zipping and hashing files. No instances are made.
 */
public class FileUtil {
    /**
     * The top-level private construct
     */
    private FileUtil() {
    }

    private static final String TAG = "FileUtil";

    /**
     * Model resource path type that is configured in assert
     */
    public static final int MODEL_ASSERT = 0;

    /**
     * Data resource path type that is configured in data
     */
    public static final int MODEL_DATA_DIR = 1;

    /**
     * Directory where file resources are saved
     */
    private static final String LOCAL_DATA_DIR = "resources";

    /**
     * Stream read buffer size used when zipping
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Automatically zip files or folders,Exclude a certain file
     */
    private static final String EXCLUDE_ENTRY = "../";

    /**
     * Limit the size of a single file
     */
    private static final int MAX_SINGLE_FILE_SIZE = 5 * 1024 * 1024;

    private static final int LOG_FILE_MAX_COUNT = 6;
    private static final int FRONT_COUNT = 3;

    private static final int END = -1;

    private static final String INVALID_STRING = "";

    private static final int KB_TO_MB_VALUE = 1024;

    private static final int HEX = 0xFF;
    private static final int MIN_HEX_LENGTH = 2;
    private static final int MAX_BYTE_LENGTH = 1024;

    /**
     * Determine whether the files are the same file
     *
     * @param file  The file to be judged
     * @param files Files to be compared
     * @return True if the file to be judged is the same file as that in the file list; otherwise, false.
     */
    public static boolean isSameFile(File file, File[] files) {
        // A null or empty candidate array can never match, so false is returned without touching
        // the file system.
        if ((file == null) || (files == null) || (files.length == 0)) {
            return false;
        }
        try {
            // Canonical paths are compared so that relative paths, "." and ".." segments and links
            // to the same location count as one file.
            String fileStr = file.getCanonicalPath();
            for (File sFile : files) {
                String sFilePath = null;
                // Null entries keep a null path, which equals() never matches, so they are
                // skipped.
                if (sFile != null) {
                    sFilePath = sFile.getCanonicalPath();
                }
                if (!TextUtils.isEmpty(fileStr) && fileStr.equals(sFilePath)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A failure to resolve any path ends the search with false, even if a later entry
            // would have matched.
            MvLog.error(TAG, "isSameFile IOException");
        }
        return false;
    }

    /**
     * Get the contents of files under assert
     */
    public static String getContentFromAsset(Context context, String path) {
        // Reads the whole asset in 1024-byte chunks and decodes it as UTF-8. Returns "" if the
        // asset can't be opened or read.
        try (InputStream inputStream = context.getAssets().open(path);
                ByteArrayOutputStream writer = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[MAX_BYTE_LENGTH];
            while (true) {
                int len = inputStream.read(buffer);
                if (len == END) {
                    break;
                }

                writer.write(buffer, 0, len);
            }
            return writer.toString("UTF-8");
        } catch (IOException e) {
            MvLog.error(TAG, "IOException: " + e.getMessage());
        }

        return "";
    }

    /**
     * Get the contents of the file under the data directory
     */
    public static String getContentFromData(Context context, String path) {
        // A missing context, or a missing or non-regular file, gives an empty Optional, mapped to
        // null here. Try-with-resources skips closing a null resource.
        try (InputStream inputStream = getInputStreamOfFile(context, path, MODEL_DATA_DIR).orElse(null);
                ByteArrayOutputStream writer = new ByteArrayOutputStream()) {
            if (inputStream == null) {
                MvLog.error(TAG, "[getContentFromData] Can't find file");
                return "";
            }
            byte[] buffer = new byte[MAX_BYTE_LENGTH];
            while (true) {
                int len = inputStream.read(buffer);
                if (len == END) {
                    break;
                }
                writer.write(buffer, 0, len);
            }
            return writer.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            MvLog.error(TAG, "[getContentFromData] UnsupportedEncodingException");
        } catch (IOException e) {
            MvLog.error(TAG, "[getContentFromData] IOException");
        }

        return "";
    }

    /**
     * Get the input stream corresponding to the file
     */
    public static Optional<InputStream> getInputStreamOfFile(Context context, String fileName, int type) {
        // MODEL_ASSERT opens from the app assets and MODEL_DATA_DIR from the private "resources"
        // directory. Any other type gives an empty Optional. The caller must close the returned
        // stream.
        if (context == null) {
            return Optional.empty();
        }
        try {
            if (type == MODEL_ASSERT) {
                return Optional.of(context.getAssets().open(fileName));
            } else if (type == MODEL_DATA_DIR) {
                Optional<File> fileOptional = getFileFromData(context, fileName);
                if (fileOptional.isPresent()) {
                    File file = fileOptional.get();
                    // Directories and nonexistent paths are rejected here, so a returned stream
                    // always refers to a regular file.
                    if (file.isFile()) {
                        return Optional.of(Files.newInputStream(file.toPath()));
                    } else {
                        return Optional.empty();
                    }
                }
            }
        } catch (IOException e) {
            MvLog.error(TAG, "getInputStreamOfFile::open file error ");
        }
        return Optional.empty();
    }

    /**
     * Get the file under data
     */
    public static Optional<File> getFileFromData(Context context, String fileName) {
        if (context != null) {
            // getDir creates the directory if it is missing. fileName is joined as given, so it
            // may name a file in a subdirectory.
            String targetFilePath = context.getDir("resources", Context.MODE_PRIVATE) + File.separator + fileName;
            return Optional.of(new File(targetFilePath));
        }
        return Optional.empty();
    }

    /**
     * Build complete file path and file name
     *
     * @param path     File path
     * @param fileName File Name
     * @return The complete file path and file name
     */
    public static String buildFileFullPathName(String path, String fileName) {
        // The separator is not normalised, e.g. "/a/" and "b" give "/a//b".
        return new StringBuilder(0).append(path).append(File.separator).append(fileName).toString();
    }

    /**
     * Create new files
     *
     * @param path     InputStream filepath
     * @param fileName InputStream filename
     * @return File
     */
    public static Optional<File> createNewFile(String path, String fileName) {
        // On success the result is a fresh empty file. Missing parent directories are created and
        // an existing file is deleted first. Any failing step gives an empty Optional.
        File file = null;
        String pathName = buildFileFullPathName(path, fileName);
        MvLog.debug(TAG, "pathName: " + pathName);
        File fileDir = FileUtils.getFile(path);
        if (fileDir == null) {
            return Optional.empty();
        }
        // If the directory does not exist, create a file directory
        if (!fileDir.exists()) {
            boolean successed = fileDir.mkdirs();
            if (!successed) {
                MvLog.debug(TAG, "createNewFile: create directory failed: " + path);
                return Optional.empty();
            }
        }
        file = new File(pathName);
        // Deleting first means the new file starts empty. If the delete fails, the old content is
        // kept and an empty Optional is returned.
        if (file.exists()) {
            boolean deleteResult = file.delete();
            if (!deleteResult) {
                MvLog.debug(TAG, "file exits, delete file failed");
                return Optional.empty();
            }
        }
        try {
            // The boolean result is ignored. Only an IOException counts as failure.
            file.createNewFile();
        } catch (IOException e) {
            MvLog.debug(TAG, "create file exception");
            return Optional.empty();
        }
        return Optional.ofNullable(file);
    }

    /**
     * Close a Closeable object
     *
     * @param closeable Closeable object
     */
    public static void close(Closeable closeable) {
        // Accepts null. An IOException on close is logged and swallowed, so callers can use this
        // in finally blocks.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                MvLog.error(TAG, "IOException");
            }
        }
    }

    /**
     * Reading the content from the file in the assets directory
     *
     * @param context The Context object
     * @param path    Path in the assets directory
     * @param charset Character set for the inputstream
     *
     * @return The content of the file, An empty string is returned when an exception occurs
     */
    public static String getContentsFromAssets(Context context, String path, String charset) {
        MvLog.debug(TAG, "getContentsFromAssets");
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(charset)) {
            MvLog.warn(TAG, "invalid input param.");
            return "";
        }
        InputStream inputStream = null;
        try {
            AssetManager assetMg = context.getAssets();
            if (assetMg == null) {
                MvLog.error(TAG, "assetManager is null");
                return "";
            }
            inputStream = assetMg.open(path);
            if (inputStream == null) {
                MvLog.error(TAG, "inputStream is null");
                return "";
            }
            // The asset is read with a single read() into a buffer sized by available(). If fewer
            // bytes arrive, "" is returned rather than partial content.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            if (size != inputStream.read(buffer)) {
                MvLog.error(TAG, "read failed: " + size);
                return "";
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also yields "".
            return new String(buffer, charset);
        } catch (IOException e) {
            MvLog.error(TAG, "IOException");
            return "";
        } finally {
            // Runs on every return path, including the early ones where inputStream is still null.
            close(inputStream);
        }
    }

    /**
     * Clean up the directory
     *
     * @param file Clean dir,if "file" is file, function will delete it.
     * @return Check dir whether delete
     */
    public static boolean cleanDir(File file) {
        // Recursively deletes regular files but leaves directories in place. Returns false for
        // null, a missing path or an empty directory at any level. Stops at the first failure and
        // leaves later entries untouched.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            String[] dirs = file.list();
            // An empty directory counts as failure, so a tree holding an empty subdirectory makes
            // the whole call return false.
            if (dirs == null || dirs.length <= 0) {
                return false;
            }
            for (int i = 0; i < dirs.length; i++) {
                boolean successed = cleanDir(new File(file, dirs[i]));
                if (!successed) {
                    return false;
                }
            }
            return true;
        } else {
            return file.delete();
        }
    }

    /**
     * Get file paths by a list under the directory
     *
     * @param path Path to the folder
     * @return File Path List
     */
    public static List<File> getFiles(String path) {
        // Collects regular files only, walking directories recursively. A file path gives a
        // one-element list and an empty or invalid path an empty list. Never returns null.
        List<File> filePathList = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return filePathList;
        }
        File dirOrFile = new File(path);
        if (dirOrFile.isFile()) {
            filePathList.add(dirOrFile);
            return filePathList;
        } else if (dirOrFile.isDirectory()) {
            File[] fileArr = dirOrFile.listFiles();
            if (fileArr == null || fileArr.length == 0) {
                MvLog.warn(TAG, "fileArr is empty");
                return filePathList;
            }
            for (int i = 0; i < fileArr.length; i++) {
                File mFile = fileArr[i];
                try {
                    filePathList.addAll(getFiles(mFile.getCanonicalPath()));
                } catch (IOException e) {
                    // A child whose path can't be resolved is skipped, and the rest are still
                    // collected.
                    MvLog.warn(TAG, "Get filepath error");
                }
            }
        } else {
            MvLog.warn(TAG, "Invalid file");
        }
        return filePathList;
    }

    /**
     * Sort the file by time
     *
     * @param fileList List of files
     * @return File List that has been sorted
     */
    public static List<File> sortFileByTime(List<File> fileList) {
        if (fileList == null) {
            return Collections.emptyList();
        }

        // Sorts in place, oldest first by lastModified, and returns the same list instance.
        // Comparing the sign of the long difference avoids casting it to int.
        Collections.sort(fileList, (file1, file2) -> {
            long diff = file1.lastModified() - file2.lastModified();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0; // file1 and file2 has equal
            } else {
                return -1;
            }
        });
        return fileList;
    }

    /**
     * Filter the file, select the size and range of the file to upload
     *
     * @param fileList         list of files to be filtered
     * @param selectedLogFileName filter name
     * @return list of files after filtering
     */
    public static List<File> filterFile(List<File> fileList, String selectedLogFileName) {
        if ((fileList == null) || (selectedLogFileName == null)) {
            return Collections.emptyList();
        }
        // Six or fewer files come back as the same list instance, unfiltered.
        if (fileList.size() <= LOG_FILE_MAX_COUNT) {
            return fileList;
        }
        List<File> resultList = new ArrayList<>();
        int fileListSize = fileList.size();
        // If no file name matches, position stays 0 and the first six files are returned.
        int position = 0;

        MvLog.debug(TAG, "filterFile start srcFiles size is " + fileList.size());
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            String filePath = file.getName();
            if (!TextUtils.isEmpty(filePath) && filePath.equals(selectedLogFileName)) {
                position = i;
                MvLog.debug(TAG, "selectedLogFileName is " + selectedLogFileName + " position is " + position);
                break;
            }
        }
        // Currently selected log file location is at the first few bits
        // currently choose the location of the log file at the beginning of 0 to 2 positions
        if (position < FRONT_COUNT) {
            // subList is a view backed by fileList, so later changes to either show in the other.
            resultList = fileList.subList(0, LOG_FILE_MAX_COUNT);
        } else if (position > fileListSize - FRONT_COUNT) {
            // If the position of the selected log file is at the end of the list
            resultList = fileList.subList(fileListSize - LOG_FILE_MAX_COUNT, fileListSize);
        } else {
            // Here position lies between 3 and size - 3, so both bounds stay inside the list.
            resultList = fileList.subList(position - FRONT_COUNT, position + FRONT_COUNT);
        }
        return resultList;
    }

    /**
     * Zip files
     *
     * @param filePathList File path List
     * @param destPath     Storage path after file compression
     */
    public static void zip(List<File> filePathList, String destPath) {
        if (filePathList == null) {
            MvLog.warn(TAG, "zip files is null");
            return;
        }
        if (filePathList.size() == 0) {
            MvLog.warn(TAG, "zip files size is 0");
            return;
        }
        if (TextUtils.isEmpty(destPath)) {
            MvLog.warn(TAG, "zip dest path is empty");
            return;
        }
        MvLog.debug(TAG, "zip file dest path is " + destPath);

        String rootDir = INVALID_STRING;
        try {
            rootDir = IAssistantConfig.getInstance().getAppContext().getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            MvLog.error(TAG, "getCanonicalPath has IOException");
        }
        // destPath must begin with the canonical path of the app's files directory. It is compared
        // as given, so it must itself be written in canonical form to match.
        if (!destPath.startsWith(rootDir)) {
            MvLog.warn(TAG, "dest path is invalid");
            return;
        }

        File zipFile = new File(destPath);
        // An existing file at destPath is overwritten. Failures are only logged, and a partly
        // written archive may remain.
        try (ZipOutputStream zippedOut = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (int i = 0; i < filePathList.size(); i++) {
                // Entries are named by file name alone, without their directories.
                zipFileOrDirectory(zippedOut, filePathList.get(i));
            }
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "zip has FileNotFoundException");
        } catch (IOException e) {
            MvLog.error(TAG, "zip has IOException");
        }
    }

    /**
     * Compress directory or files into ZipOutputStream
     *
     * @param zippedOut ZipOutputStream
     * @param source    Source File to be compressed
     */
    public static void zipFileOrDirectory(ZipOutputStream zippedOut, File source) {
        if (zippedOut == null || source == null) {
            MvLog.warn(TAG, "zipFileOrDirectory fail");
            return;
        }
        try (FileInputStream sourceFileStream = new FileInputStream(source)) {
            // Directories are not descended into and add no entry.
            if (source.isDirectory()) {
                return;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            // Names containing "../" are refused, so no entry path climbs out of the extraction
            // directory.
            if ((source.getName() != null) && (source.getName().contains(EXCLUDE_ENTRY))) {
                MvLog.warn(TAG, "unsecurity file");
                return;
            }
            zippedOut.putNextEntry(new ZipEntry(source.getName()));
            int length = sourceFileStream.read(buffer);
            int zipFileSize = 0;
            // Copying stops after about MAX_SINGLE_FILE_SIZE (5 MiB), so larger files are stored
            // truncated. The counter skips the first chunk and is updated after each write, so an
            // entry can exceed the limit by up to two 4096-byte buffers.
            while (zipFileSize <= MAX_SINGLE_FILE_SIZE && length != END) {
                zippedOut.write(buffer, 0, length);
                length = sourceFileStream.read(buffer);
                zipFileSize += length;
            }
            // Finishes this entry so the next putNextEntry starts a new one.
            zippedOut.closeEntry();
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "zipFileOrDirectory has FileNotFoundException");
        } catch (IOException e) {
            MvLog.error(TAG, "zipFileOrDirectory has IOException");
        }
    }

    /**
     * Get file hash, the default hash algorithm is SHA-256
     *
     * @param file to be hashed
     * @return Hash of file
     */
    public static String getHash(File file) {
        // Returns the SHA-256 digest as 64 lowercase hex characters, or "" on any failure.
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            final byte[] buffer = new byte[MAX_BYTE_LENGTH];
            MessageDigest hashSum = MessageDigest.getInstance("SHA-256");
            int nread = fis.read(buffer);
            // read() returns 0 only for an empty buffer, so the loop ends only at end of stream.
            while (nread > 0) {
                hashSum.update(buffer, 0, nread);
                nread = fis.read(buffer);
            }
            return toHexString(hashSum.digest());
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "getHash has FileNotFoundException");
        } catch (IOException e) {
            MvLog.error(TAG, "getHash has IOException");
        } catch (NoSuchAlgorithmException e) {
            MvLog.error(TAG, "getHash has NoSuchAlgorithmException");
        } finally {
            close(fis);
        }
        return "";
    }

    /**
     * For a byte data, return to hexadecimal string
     *
     * @param data byte data array
     * @return Hash
     */
    private static String toHexString(byte[] data) {
        StringBuilder hash = new StringBuilder();
        for (final byte each : data) {
            // Masking with 0xFF maps a negative byte into 0..255, e.g. (byte) -1 gives "ff". A
            // single digit is padded, so 10 gives "0a".
            final String hex = Integer.toHexString(each & HEX);
            if (hex.length() < MIN_HEX_LENGTH) {
                hash.append(0);
            }
            hash.append(hex);
        }
        return hash.toString();
    }
}
