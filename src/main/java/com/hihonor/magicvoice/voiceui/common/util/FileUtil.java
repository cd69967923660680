/*
 * Static helpers for Android file work: reading text from the app's assets or its private
 * "resources" directory, creating and clearing files and directories, AES-encrypting or
 * AES-decrypting a wake-up file, picking and zipping log files, and hashing a file with SHA-256.
 * The two text readers that take a mode-free file name reach their stream through
 * getInputStreamOfFile, which picks assets or the private directory by MODEL_ASSERT or
 * MODEL_DATA_DIR. Failures are logged through MvLog and turned into an empty string, an empty
 * Optional, false or a silent return instead of being thrown. sortFileByTime, filterFile and zip
 * can be chained, since filterFile takes its window from the list order it is given and zip writes
 * each file as a flat entry through zipFileOrDirectory. The class keeps no state between calls.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.AesEncrypt;
import com.hihonor.magicvoice.voiceui.common.clone.WakeUpEngineUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

public class FileUtil {
    /**
     * Mode values understood by getInputStreamOfFile; any other int makes it return an empty
     * Optional.
     */
    public static final int MODEL_ASSERT = 0; // assets
    public static final int MODEL_DATA_DIR = 1; // data 目录
    private static final int KB_TO_MB_VALUE = 1024;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the running total zipFileOrDirectory checks before
     * writing each further chunk of one entry.
     */
    private static final int MAX_SINGLE_FILE_SIZE = 5 * 1024 * KB_TO_MB_VALUE;
    /**
     * Name handed to Context.getDir, which creates the app-private directory on first use.
     */
    private static final String LOCAL_DATA_DIR = "resources";
    private static final int MAX_BYTE_LENGTH = 1024;
    private static final int MAX_BYTE_BUFFER = 1024;
    /**
     * Value InputStream.read returns at end of stream, ending every copy loop here.
     */
    private static final int END = -1;
    /**
     * filterFile keeps lists of up to this many files whole and otherwise cuts a window of exactly
     * this size.
     */
    private static final int LOG_FILE_MAX_COUNT = 6;
    /**
     * Number of files taken before the selected one in filterFile's middle window.
     */
    private static final int FRONT_COUNT = 3;
    private static final String TAG = "FileUtil";
    private static final int BUFFER_SIZE = 4096;
    /**
     * Mask turning a signed byte into 0..255 so Integer.toHexString does not emit a sign-extended
     * "ffffff.." value.
     */
    private static final int HEX = 0xFF;
    /**
     * Each byte must show as two hex digits; a one-digit result gets a leading zero.
     */
    private static final int MIN_HEX_LENGTH = 2;
    /**
     * Result returned by the string readers and getHash whenever they fail.
     */
    private static final String INVALID_STRING = "";
    /**
     * zipFileOrDirectory skips any file whose name contains this text instead of adding it as an
     * entry.
     */
    private static final String EXCLUDE_ENTRY = "../";

    /**
     * Blocks instances; every member is static.
     */
    private FileUtil() {
    }

    /**
     * getContentFromAsset
     *
     * @param context  Context
     * @param fileName fileName
     * @return content
     */
    public static String getContentFromAsset(Context context, String fileName) {
        // A null context or a missing asset both arrive here as an empty Optional and end in the
        // empty result.
        Optional<InputStream> inputStreamOptional = getInputStreamOfFile(context, fileName, MODEL_ASSERT);
        InputStream inStream = inputStreamOptional.isPresent() ? inputStreamOptional.get() : null;
        if (inStream == null) {
            MvLog.error(TAG, "[getContentFromAsset] Can't find file");
            return INVALID_STRING;
        }
        // Copies in 1024-byte chunks until read reports END, so the asset size need not be known
        // in advance.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[MAX_BYTE_LENGTH];
        int count;
        try {
            while ((count = inStream.read(data)) != END) {
                outStream.write(data, 0, count);
            }
        } catch (IOException exception) {
            // Bytes copied before the error stay in outStream and are still decoded below, so a
            // partial text can be returned.
            MvLog.error(TAG, "[getContentFromAsset] IOException ");
        } finally {
            // Closing a ByteArrayOutputStream has no effect on its buffer, so the toString call
            // after the finally block still sees the data.
            close(outStream);
            close(inStream);
        }
        try {
            return outStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            MvLog.error(TAG, "[getContentFromAsset] UnsupportedEncodingException");
            return INVALID_STRING;
        }
    }

    /**
     * getContentFromData
     *
     * @param context  Context
     * @param fileName fileName
     * @return content
     */
    public static String getContentFromData(Context context, String fileName) {
        // Try-with-resources skips closing a null resource, so orElse(null) is allowed here; both
        // streams are closed on every path.
        try (InputStream inputStream = getInputStreamOfFile(context, fileName, MODEL_DATA_DIR).orElse(null);
             ByteArrayOutputStream outStream = new ByteArrayOutputStream()) {
            String result;
            if (inputStream == null) {
                MvLog.error(TAG, "[getContentFromData] Can't find file");
                return INVALID_STRING;
            }
            byte[] data = new byte[MAX_BYTE_LENGTH];
            int count;
            // Unlike getContentFromAsset, an IOException during this loop discards whatever was
            // read and yields the empty string.
            while ((count = inputStream.read(data)) != END) {
                outStream.write(data, 0, count);
            }
            result = outStream.toString("UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            MvLog.error(TAG, "[getContentFromData] UnsupportedEncodingException");
            return INVALID_STRING;
        } catch (IOException exception) {
            MvLog.error(TAG, "[getContentFromData] IOException");
            return INVALID_STRING;
        }
    }

    /**
     * 获取文件InputStream对象
     *
     * @param context   Context
     * @param fileName  文件名字
     * @param modelType 在哪个目录 asset 或者 data
     * @return InputStream操作文件流的类
     */
    public static Optional<InputStream> getInputStreamOfFile(Context context, String fileName, int modelType) {
        // The caller owns any returned stream and must close it; a null context returns empty
        // before the mode is checked.
        if (context == null) {
            return Optional.empty();
        }
        try {
            switch (modelType) {
                case MODEL_ASSERT:
                    // AssetManager.open throws IOException for a missing asset, which the catch
                    // below turns into an empty Optional.
                    return Optional.of(context.getAssets().open(fileName));
                case MODEL_DATA_DIR:
                    // Cannot be null here because context was checked above.
                    File file = getFileFromData(context, fileName);
                    // A missing path or a directory skips this branch and reaches the final empty
                    // Optional through the break.
                    if (file.isFile()) {
                        return Optional.of(new FileInputStream(file));
                    }
                    break;
                default:
                    return Optional.empty();
            }
        } catch (IOException e) {
            MvLog.error(TAG, "getInputStreamOfFile::open file error ");
        }
        return Optional.empty();
    }

    /**
     * 获取应用私有目录 resources 下的文件
     *
     * @param context  context
     * @param filePath filePath
     * @return file
     */
    public static File getFileFromData(Context context, String filePath) {
        if (context != null) {
            // The directory returned by getDir is joined with filePath as given, so "model/a.bin"
            // names a file inside a subfolder of it; no existence check is made.
            String realPath = context.getDir(LOCAL_DATA_DIR, Context.MODE_PRIVATE) + File.separator + filePath;
            return new File(realPath);
        }
        return null;
    }

    /**
     * 构建文件路径
     *
     * @param dir       路径
     * @param file_name 文件名
     * @return 路径
     */
    public static String buildFileFullPathName(String dir, String file_name) {
        // Joins without trimming separators, so "a/" and "b" give "a//b", and a null argument is
        // appended as the text "null".
        return new StringBuilder(INVALID_STRING.length())
            .append(dir)
            .append(File.separator)
            .append(file_name)
            .toString();
    }

    /**
     * 新建一个文件，如果该文件已存在，则删除再新建
     *
     * @param strDir   文件夹路径
     * @param fileName 文件名
     * @return 文件对象
     */
    public static Optional<File> createNewFile(String strDir, String fileName) {
        /* 创建文件夹 */
        String pathName = buildFileFullPathName(strDir, fileName);
        MvLog.debug(TAG, "pathName: " + pathName);
        // Commons IO getFile builds a File from the directory name; a missing directory tree is
        // created just below.
        File vnFilePath = FileUtils.getFile(strDir);
        if (vnFilePath == null) {
            return Optional.empty();
        }
        if (!vnFilePath.exists()) {
            boolean isCreateDir = vnFilePath.mkdirs();
            if (!isCreateDir) {
                MvLog.debug(TAG, "createNewFile: create directory failed: " + strDir);
                return Optional.empty();
            }
        }

        /* 若文件存在则删除 */
        File voiceFile = new File(pathName);
        // An existing file is removed first so the caller always gets a fresh empty file; if
        // removal fails the method gives up with an empty Optional.
        if (voiceFile.exists()) {
            boolean isDelete = voiceFile.delete();
            if (!isDelete) {
                MvLog.debug(TAG, "file exits, delete file failed");
                return Optional.empty();
            }
        }

        /* 创建文件 */
        try {
            // Only an IOException from this call produces an empty Optional at this stage.
            voiceFile.createNewFile();
            return Optional.ofNullable(voiceFile);
        } catch (IOException e) {
            MvLog.debug(TAG, "create file exception");
            return Optional.empty();
        }
    }

    /**
     * close the IO stream
     *
     * @param closeable closeable
     */
    public static void close(Closeable closeable) {
        // A null argument is ignored and close errors are only logged, so a finally block can
        // close several streams in a row without one failure skipping the rest.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                MvLog.error(TAG, "IOException");
            }
        }
    }

    /**
     * 从assets目录下获取文件内容
     *
     * @param context  上下文
     * @param fileName 文件名
     * @param charset  编码格式
     * @return 文件内容
     */
    public static String getContentsFromAssets(Context context, String fileName, String charset) {
        MvLog.debug(TAG, "getContentsFromAssets");
        // All three inputs are required; the charset is a name such as "UTF-8" passed on to the
        // String constructor.
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(charset)) {
            MvLog.warn(TAG, "invalid input param.");
            return INVALID_STRING;
        }

        // get the file content by assetsManager
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                MvLog.error(TAG, "assetManager is null");
                return INVALID_STRING;
            }
            inputStream = assetManager.open(fileName);
            if (inputStream == null) {
                MvLog.error(TAG, "inputStream is null");
                return INVALID_STRING;
            }

            // The buffer is sized from available() and filled by a single read; any shortfall
            // between the two counts returns the empty string rather than partial text.
            int fileSize = inputStream.available();
            byte[] buffer = new byte[fileSize];
            int readSize = inputStream.read(buffer);
            if (fileSize != readSize) {
                MvLog.error(TAG, "read failed: " + fileSize);
                return INVALID_STRING;
            }

            // An unknown charset name throws UnsupportedEncodingException, a subclass of
            // IOException, so the catch below returns the empty string.
            return new String(buffer, charset);
        } catch (IOException e) {
            MvLog.error(TAG, "IOException");
            return INVALID_STRING;
        } finally {
            close(inputStream);
        }
    }

    /**
     * 递归调用删除文件(夹)
     *
     * @param dir 文件(夹)对象
     * @return 是否删除成功
     */
    public static boolean cleanDir(File dir) {
        // Only regular files are deleted; directories themselves stay in place. An empty directory
        // returns true and an unlistable one returns false. Any false stops the walk and propagates up, leaving
        // later siblings untouched.
        if (dir != null && dir.exists()) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children == null) {
                    return false;
                }
                for (int i = 0; i < children.length; i++) {
                    // Depth-first: a child directory is emptied completely before the next sibling
                    // is visited.
                    boolean success = cleanDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
                return true;
            } else {
                return dir.delete();
            }
        }
        // A null or nonexistent path also returns false, the same result as a failed delete.
        return false;
    }

    /**
     * 根据传入的文件或文件夹路径，获取该文件夹及其子文件夹下的文件列表
     *
     * @param filePath 文件路径
     * @return 文件列表
     */
    public static List<File> getFiles(String filePath) {
        // The result is never null; every invalid input yields an empty list.
        List<File> fileList = new ArrayList<>();
        if (TextUtils.isEmpty(filePath)) {
            return fileList;
        }
        File file = new File(filePath);
        if (file.isFile()) {
            fileList.add(file);
            return fileList;
        }
        if (file.isDirectory()) {
            // Only regular files are collected, at any depth; directories themselves never appear
            // in the result.
            File[] fileArr = file.listFiles();
            if (fileArr == null || fileArr.length == 0) {
                MvLog.warn(TAG, "fileArr is empty");
                return fileList;
            }
            for (int i = 0; i < fileArr.length; i++) {
                File fileItem = fileArr[i];
                try {
                    // An entry whose canonical path cannot be resolved is skipped and the walk
                    // goes on with its siblings.
                    fileList.addAll(getFiles(fileItem.getCanonicalPath()));
                } catch (IOException e) {
                    MvLog.warn(TAG, "Get filepath error");
                }
            }
            return fileList;
        }
        // A path that is neither a file nor a directory, such as one that does not exist, ends
        // here.
        MvLog.warn(TAG, "Invalid file");
        return fileList;
    }

    /**
     * decryptFile old device
     *
     * @param context  context
     * @param wakePath wakePath
     * @param dstPath  dstPath
     * @param mkString mkString
     */
    public static void decryptFileOldDevice(Context context, String wakePath, String dstPath, String mkString) {
        // First tries to decrypt the file with WakeUpEngineUtil; if that gives no bytes, the raw
        // file is used instead, and either result is AES-encrypted with mkString and written to
        // dstPath.
        if (TextUtils.isEmpty(wakePath) || TextUtils.isEmpty(dstPath) || TextUtils.isEmpty(mkString)) {
            return;
        }
        File file = new File(wakePath);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        if (!decryptFile(context, file, outStream)) {
            // Clears any partial output from the failed decrypt so it is not mixed with the raw
            // file bytes.
            outStream.reset();
            FileInputStream input = null;
            byte[] buffer;
            try {
                input = new FileInputStream(file);
                buffer = new byte[MAX_BYTE_BUFFER];
                int length = input.read(buffer);
                while (length != END) {
                    outStream.write(buffer, 0, length);
                    length = input.read(buffer);
                }
            } catch (IOException exception) {
                MvLog.error(TAG, "read file IOException");
                // On a read error nothing is written to dstPath.
                return;
            } finally {
                close(input);
            }
        }
        byte[] bytes = outStream.toByteArray();
        byte[] encyptBytes = AesEncrypt.encrypt(mkString, bytes);
        FileOutputStream fileOutputStream = null;
        try {
            // FileOutputStream replaces an existing file; a missing parent directory makes this
            // throw FileNotFoundException, which is logged.
            fileOutputStream = new FileOutputStream(new File(dstPath));
            fileOutputStream.write(encyptBytes);
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "write encypt file FileNotFoundException");
        } catch (IOException exception) {
            MvLog.error(TAG, "write encypt file IOException");
        } finally {
            close(fileOutputStream);
            close(outStream);
        }
    }

    /**
     * 将已加密文件decryptfile后保存到path
     *
     * @param wakeFile wakeFile
     * @param path     path
     * @param mkString mkString
     */
    public static void decryptFileNewDevice(File wakeFile, String path, String mkString) {
        // Reads the whole file into memory, AES-decrypts it with mkString and hands the result to
        // saveWakeupFile; the encrypted file itself is left unchanged.
        if (wakeFile == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(mkString)) {
            return;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] decryptByte = null;
        FileInputStream input = null;
        try {
            input = new FileInputStream(wakeFile);
            byte[] buffer = new byte[MAX_BYTE_BUFFER];
            int length = input.read(buffer);
            while (length != END) {
                outStream.write(buffer, 0, length);
                length = input.read(buffer);
            }
            byte[] encyptBytes = outStream.toByteArray();
            // If reading fails this assignment never runs, decryptByte stays null and nothing is
            // written.
            decryptByte = AesEncrypt.decrypt(mkString, encyptBytes);
        } catch (IOException exception) {
            MvLog.error(TAG, "read IOException");
        } finally {
            close(outStream);
            close(input);
        }
        // decryptfile回写path
        if (!TextUtils.isEmpty(path) && decryptByte != null && decryptByte.length > 0) {
            saveWakeupFile(path, decryptByte);
        }
    }

    /**
     * Creates any missing parent directories, then writes decryptByte over the whole file at path.
     */
    private static void saveWakeupFile(String path, byte[] decryptByte) {
        File file = new File(path);
        // A bare file name with no parent component returns without writing anything.
        if (file.getParentFile() == null) {
            return;
        }
        // 判断dir是否存在
        if (!file.getParentFile().exists()) {
            boolean isSuccessMake = file.getParentFile().mkdirs();
            MvLog.error(TAG, "create dir success");
            if (!isSuccessMake) {
                MvLog.error(TAG, "copyAssetToData::create dir error");
                return;
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(decryptByte);
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "FileNotFoundException");
        } catch (IOException exception) {
            MvLog.error(TAG, "write file IOException");
        } finally {
            close(fileOutputStream);
        }
    }

    /**
     * Returns true only when decryptPcmFile reports a positive length, which tells
     * decryptFileOldDevice whether out holds usable data or whether it must fall back to the raw
     * file.
     */
    private static boolean decryptFile(Context context, File file, ByteArrayOutputStream out) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException exception) {
            MvLog.error(TAG, "getCanonicalPath IOException");
            return false;
        }
        int len = WakeUpEngineUtil.decryptPcmFile(context, path, out);
        MvLog.debug(TAG, "" + "decryptPcmFile len:" + len);
        return len > 0;
    }

    /**
     * 排序文件
     *
     * @param fileList 文件列表
     * @return 排序后的文件列表
     */
    public static List<File> sortFileByTime(List<File> fileList) {
        if (fileList == null) {
            return Collections.emptyList();
        }
        // Sorts in place, oldest lastModified first, and returns the same list object. Comparing
        // the sign of the long difference avoids the int overflow a cast would risk, and the sort
        // is stable, so files with equal times keep their order.
        Collections.sort(fileList, (Comparator<File>)
            (file1, file2) -> {
                long diff = file1.lastModified() - file2.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            });
        return fileList;
    }

    /**
     * 文件过滤
     *
     * @param fileList                文件列表
     * @param selectedLogFileFullName 选择的文件
     * @return 过滤后的文件列表
     */
    public static List<File> filterFile(List<File> fileList, String selectedLogFileFullName) {
        if (fileList == null || selectedLogFileFullName == null) {
            return Collections.emptyList();
        }
        // Lists of six or fewer come back as the same object, unfiltered.
        if (fileList.size() <= LOG_FILE_MAX_COUNT) {
            return fileList;
        }
        // Past the limit the result is a subList view of fileList, not a copy, so it shares
        // fileList's elements and structure.
        List<File> fileSelectedList = new ArrayList<>();
        MvLog.debug(TAG, "filterFile start srcFiles size is " + fileList.size());
        // Stays 0 when no name matches, so an unknown selection returns the first six files.
        int position = 0;
        for (int i = 0; i < fileList.size(); i++) {
            String selectedLogFileName = fileList.get(i).getName();
            // Matches on the bare file name with exact equality; the first match wins.
            if (!TextUtils.isEmpty(selectedLogFileName) && selectedLogFileName.equals(selectedLogFileFullName)) {
                MvLog.debug(TAG, "selectedLogFileName is " + selectedLogFileFullName + " position is " + i);
                position = i;
                break;
            }
        }

        // 取选中文件附近的 LOG_FILE_MAX_COUNT 个文件，靠近两端时取开头或末尾的文件
        if (position < FRONT_COUNT) {
            // Example with 10 files and position 1: indices 0..5 are returned.
            fileSelectedList = fileList.subList(0, LOG_FILE_MAX_COUNT);
        } else if (position > fileList.size() - FRONT_COUNT) {
            // Example with 10 files and position 8: 8 > 10 - 3, so indices 4..9, the last six, are
            // returned.
            fileSelectedList = fileList.subList(fileList.size() - LOG_FILE_MAX_COUNT, fileList.size());
        } else {
            // Example with 10 files and position 5: subList(2, 8) returns indices 2..7, three
            // before the selected file, the file itself and two after.
            fileSelectedList = fileList.subList(position - FRONT_COUNT, position + FRONT_COUNT);
        }
        return fileSelectedList;
    }

    /**
     * zip
     *
     * @param fileList    源文件列表
     * @param destZipPath 目的压缩文件地址
     */
    public static void zip(List<File> fileList, String destZipPath) {
        if (fileList == null) {
            MvLog.warn(TAG, "zip files is null");
            return;
        }
        if (fileList.size() == 0) {
            MvLog.warn(TAG, "zip files size is 0");
            return;
        }
        if (TextUtils.isEmpty(destZipPath)) {
            MvLog.warn(TAG, "zip dest path is empty");
            return;
        }
        MvLog.debug(TAG, "zip file dest path is " + destZipPath);
        String pathName;
        try {
            // The destination must lie under the app's files directory, tested as a text prefix of
            // the canonical path taken from the IAssistantConfig app context.
            pathName = IAssistantConfig.getInstance().getAppContext().getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            MvLog.error(TAG, "getCanonicalPath has IOException");
            pathName = "";
        }
        if (!destZipPath.startsWith(pathName)) {
            MvLog.warn(TAG, "dest path is invalid");
            return;
        }
        File destZipFile = new File(destZipPath);

        // An existing archive at the destination is replaced; closing the ZipOutputStream at the
        // end of this block finishes the archive.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destZipFile))) {
            for (int i = 0; i < fileList.size(); i++) {
                // Entries are named by bare file name, so a second file with a name already used
                // makes putNextEntry throw ZipException, which zipFileOrDirectory logs before
                // leaving that file out.
                zipFileOrDirectory(zos, fileList.get(i));
            }
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "zip has FileNotFoundException");
        } catch (IOException e) {
            MvLog.error(TAG, "zip has IOException");
        }
    }

    /**
     * 对文件和目录进行压缩
     *
     * @param zos         zip输出流
     * @param sourceFile  sourceFile
     */
    public static void zipFileOrDirectory(ZipOutputStream zos, File sourceFile) {
        if (zos == null || sourceFile == null) {
            MvLog.warn(TAG, "zipFileOrDirectory fail");
            return;
        }

        // Directories are never descended into; only a regular file becomes an entry.
        try (FileInputStream fis = new FileInputStream(sourceFile)) {
            if (sourceFile.isDirectory()) {
                return;
            }
            byte[] bufs = new byte[BUFFER_SIZE];
            if (sourceFile.getName() != null && sourceFile.getName().contains(EXCLUDE_ENTRY)) {
                MvLog.warn(TAG, "unsecurity file");
                return;
            }
            // The entry name is the file name alone, with no directory part, so the archive is
            // flat.
            zos.putNextEntry(new ZipEntry(sourceFile.getName()));
            int length = fis.read(bufs);
            int totalSize = 0;
            // Copies in 4096-byte chunks; the total adds each chunk's length after it is read, so
            // copying stops once it passes 5,242,880 and a larger file is stored cut to roughly
            // its first 5 MB.
            while (totalSize <= MAX_SINGLE_FILE_SIZE && length != -1) {
                zos.write(bufs, 0, length);
                length = fis.read(bufs);
                totalSize += length;
            }
            zos.closeEntry();
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "zipFileOrDirectory has FileNotFoundException");
        } catch (IOException e) {
            MvLog.error(TAG, "zipFileOrDirectory has IOException");
        }
    }

    /**
     * 获取文件的hash
     *
     * @param file 文件
     * @return 文件的hash
     */
    public static String getHash(File file) {
        // Streams the file through SHA-256 in 1024-byte chunks and returns 64 lowercase hex
        // digits, or the empty string on any caught error.
        String hashString = INVALID_STRING;
        try (InputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[MAX_BYTE_BUFFER];
            int len;
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            while ((len = input.read(buffer)) > 0) {
                sha256.update(buffer, 0, len);
            }
            hashString = toHexString(sha256.digest());
        } catch (FileNotFoundException e) {
            MvLog.error(TAG, "getHash has FileNotFoundException");
        } catch (IOException e) {
            MvLog.error(TAG, "getHash has IOException");
        } catch (NoSuchAlgorithmException e) {
            MvLog.error(TAG, "getHash has NoSuchAlgorithmException");
        }
        return hashString;
    }

    private static String toHexString(byte[] digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Example: byte -1 masks to 255 and gives "ff"; byte 10 gives "a", which the check
            // below pads to "0a".
            String shaHex = Integer.toHexString(b & HEX);
            if (shaHex.length() < MIN_HEX_LENGTH) {
                builder.append(0);
            }
            builder.append(shaHex);
        }
        return builder.toString();
    }
}
