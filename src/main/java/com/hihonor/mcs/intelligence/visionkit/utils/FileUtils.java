/*
 * Static helpers for Android asset and file-system work: reading assets as lines, as one string or
 * as a listing, copying assets into storage, and reading a file as joined JSON text. They also
 * delete directory trees, rename files, check readability, create directories and compare a file's
 * SHA-256 with an expected hex string. Most asset access goes through generateAssetManager, which
 * wraps context.getAssets() in an Optional. Failures are logged and reported as empty results or
 * false, with streams closed through closeStream or closeSilently. copyAssets is the only method
 * that declares and rethrows IOException.
 */
package com.hihonor.mcs.intelligence.visionkit.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SyncFailedException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * used to perform file operations
 *
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * Chunk size for asset copies and hashing; copyAssets uses the smaller INT_SIZE instead.
     */
    private static final int BUFFER = 10240;
    private static final int READ_INPUT_END_FLAG = -1;
    /**
     * Only an initial StringBuilder capacity for JSON text; longer files simply grow the builder.
     */
    private static final int EXPECTED_BUFFER_DATA = 3096;
    /**
     * Masks a signed byte to an int in 0..255 before hex formatting, so byte -1 becomes 255 and
     * prints as ff.
     */
    private static final int SHA256_MASK = 255;
    private static final String MODEL_VERIFY_STYLE = "SHA-256";
    private static final int INT_SIZE = 2048;
    private static final int INT_MINUS_ONE = -1;

    /**
     * Private constructor: the class offers only static methods.
     */
    private FileUtils() {
    }

    /**
     * read an assets file line by line
     *
     * @param context  Context
     * @param fileName file name
     * @return lines of the file
     */
    public static List<String> readAssetsFile2Lines(Context context, String fileName) {
        // A null context or a null or empty name yields an immutable empty list. A read error
        // instead yields a mutable list holding whatever lines were read before the failure.
        if (context == null || fileName == null || fileName.isEmpty()) {
            return Collections.emptyList();
        }
        final List<String> arrayResult = new ArrayList<>();
        String line;
        AssetManager mAssetManager = context.getAssets();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = mAssetManager.open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            while ((line = reader.readLine()) != null) {
                arrayResult.add(line);
            }
        } catch (IOException e) {
            VisionLog.error(TAG, e.getMessage());
        } finally {
            // The raw stream and the reader are closed separately, each in its own try, so a
            // failure closing one still lets the other close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    VisionLog.error(TAG, " inputStream.close() IOException: " + e.getMessage());
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    VisionLog.error(TAG, " reader.close() IOException: " + e.getMessage());
                }
            }
        }

        return arrayResult;
    }

    /**
     * read string from assets
     *
     * @param context  Context
     * @param fileName fileName
     * @param charset charset
     * @return string
     */
    public static String readFromAssetsBy(Context context, String fileName, String charset) {
        VisionLog.debug(TAG, "readFromAssetsBy, fileName: " + fileName + ", charsetName: " + charset);
        InputStream inputStream = null;
        try {
            if (context == null) {
                VisionLog.error(TAG, "context is null");
                return "";
            }
            Optional<AssetManager> assetsManagerOption = generateAssetManager(context);
            if (!assetsManagerOption.isPresent()) {
                VisionLog.error(TAG, "readFromAssetsBy: asset manager generate failed");
                return "";
            }
            AssetManager assetManager = assetsManagerOption.get();
            inputStream = assetManager.open(fileName);
            if (inputStream == null) {
                VisionLog.error(TAG, "inputStream is null");
                return "";
            }
            // available() is taken as the whole asset size and the asset is read in a single call.
            // If that call returns fewer bytes, for example 100 of 4096, the method returns an
            // empty string rather than partial text.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            if (length != inputStream.read(buffer)) {
                VisionLog.error(TAG, "read failed: " + length);
                return "";
            }
            // 按照指定的字符编码加载文件内容
            return new String(buffer, charset);
        } catch (IOException e) {
            // An unknown charset name also lands here, because UnsupportedEncodingException is an
            // IOException, so every failure path ends in an empty string.
            VisionLog.error(TAG, "IOException");
            return "";
        } finally {
            closeStream(inputStream);
        }
    }

    /**
     * get json file content
     *
     * @param jsonFile json file
     *
     * @return json file content
     */
    public static Optional<String> getJsonFileContent(File jsonFile) {
        VisionLog.debug(TAG, "getJsonFileContent called");
        // Failures are reported as an empty Optional, while an empty file gives an Optional
        // holding an empty string.
        if (jsonFile == null) {
            VisionLog.error(TAG, "jsonFile is null");
            return Optional.empty();
        }
        StringBuilder builder = new StringBuilder(EXPECTED_BUFFER_DATA);
        try (FileInputStream inputStream = new FileInputStream(jsonFile);
            InputStreamReader streamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(streamReader)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without line breaks, so the result is only valid JSON if breaks
                // between tokens do not matter.
                builder.append(line);
            }
        } catch (FileNotFoundException e) {
            VisionLog.error(TAG, "read Json failed:FileNotFoundException");
            return Optional.empty();
        } catch (IOException e) {
            VisionLog.error(TAG, "read Json failed:IOException");
            return Optional.empty();
        }
        return Optional.of(builder.toString());
    }

    /**
     * list files in an assets directory
     *
     * @param context  Context
     * @param fileName assets path
     * @return file names
     */
    public static Optional<String[]> getFileFromAssets(Context context, String fileName) {
        Optional<AssetManager> assetsManagerOption = generateAssetManager(context);
        if (!assetsManagerOption.isPresent()) {
            VisionLog.error(TAG, "getFileFromAssets: asset manager generate failed");
            return Optional.empty();
        }
        try {
            // fileName is a directory path inside assets, and the listing holds entry names
            // relative to it, not full paths.
            return Optional.of(assetsManagerOption.get().list(fileName));
        } catch (IOException e) {
            VisionLog.error(TAG, "get file from assets failed", e);
            return Optional.empty();
        }
    }

    /**
     * copy asset data to app storage
     *
     * @param context     Context
     * @param fileName    file name
     * @param externalDir target file
     * @return result
     */
    public static boolean copyAssetsFileToStorage(Context context, String fileName, File externalDir) {
        Optional<AssetManager> assetsManagerOption = generateAssetManager(context);

        if (!assetsManagerOption.isPresent()) {
            VisionLog.error(TAG, "copyAssetsFileToStorage: asset manager generate failed");
            return false;
        }
        AssetManager assetManager = assetsManagerOption.get();
        InputStream inputStream = null;
        FileOutputStream fos = null;
        int len;
        try {
            inputStream = assetManager.open(fileName);
            final byte[] buffer = new byte[BUFFER];
            // externalDir is opened as the output file itself, so it must name the destination
            // file; an existing file there is truncated.
            fos = new FileOutputStream(externalDir);
            while ((len = inputStream.read(buffer)) != READ_INPUT_END_FLAG) {
                fos.write(buffer, 0, len);
            }
            // Syncing the descriptor pushes the written bytes to the device before success is
            // reported. A failed sync is only logged, and the method still returns true.
            final FileDescriptor fd = fos.getFD();
            if (fd != null) {
                try {
                    fd.sync();
                } catch (SyncFailedException e) {
                    VisionLog.error(TAG, "sync failed exception");
                }
            }
            VisionLog.debug(TAG, "copy file success: " + fileName);
            return true;
        } catch (IOException e) {
            VisionLog.error(TAG, "copy file failed: " + fileName, e);
            return false;
        } finally {
            // Closing in finally runs on both success and failure, and closeStream ignores the
            // null left when an open fails.
            closeStream(inputStream);
            closeStream(fos);
        }
    }

    private static Optional<AssetManager> generateAssetManager(Context context) {
        // Dereferences context directly, so every caller needs a non-null context; only a null
        // AssetManager is turned into an empty Optional.
        AssetManager assetsManager = context.getAssets();
        if (assetsManager == null) {
            VisionLog.error(TAG, "assetManager is null");
            return Optional.empty();
        }
        return Optional.of(assetsManager);
    }

    /**
     * Destroy file stream
     *
     * @param object Closed object
     */
    public static void closeStream(Closeable object) {
        if (object != null) {
            try {
                // Close failures are logged through VisionLog and swallowed, so callers in finally
                // blocks never see a second exception.
                object.close();
            } catch (IOException e) {
                VisionLog.error(TAG, "File stream close exception", e);
            }
        }
    }

    /**
     * file exist in assets
     *
     * @param context  Context
     * @param fileName assets file name
     * @return true means exist，false means not
     */
    public static boolean isAssetsFileExist(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            VisionLog.info(TAG, "isAssetsFileExist: fileName is empty");
            return false;
        }
        InputStream inputStream = null;
        try {
            Optional<AssetManager> assetsManagerOption = generateAssetManager(context);
            if (!assetsManagerOption.isPresent()) {
                VisionLog.error(TAG, "isAssetsFileExist: asset manager generate failed");
                return false;
            }
            AssetManager assetManager = assetsManagerOption.get();
            // Existence is decided by whether the asset opens; the stream is needed only for that
            // test and is closed in finally.
            inputStream = assetManager.open(fileName);
            return true;
        } catch (IOException e) {
            VisionLog.error(TAG, "isAssetsFileExist: " + fileName, e);
            return false;
        } finally {
            closeStream(inputStream);
        }
    }

    /**
     * used to close a closable object silently
     *
     * @param closeable the closeable object to be closed
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Same contract as closeStream, but it logs through android.util.Log instead of
            // VisionLog.
            Log.e(TAG, String.format(Locale.ROOT, "closeSilently got exception: %s", ignored.getMessage()));
        }
    }

    /**
     * copy asset to the app files directory, keeping the asset file name
     *
     * @param context           the application context
     * @param absoluteAssetPath the path of the asset file
     * @throws IOException will be thrown when the copy or closing a stream fails
     */
    public static void copyAssets(Context context, String absoluteAssetPath) throws IOException {
        File assetFile = new File(absoluteAssetPath);
        // Only the last path segment is kept, so an asset path such as models/a.bin is copied to
        // a.bin in the files directory. Assets with the same name in different folders share one
        // target.
        File outFile = new File(context.getFilesDir(), assetFile.getName());
        // An existing target, whatever its content, ends the call early, so the copy runs at most
        // once per file name.
        if (outFile.exists()) {
            return;
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            if (context.getResources() != null && context.getResources().getAssets() != null) {
                in = context.getResources().getAssets().open(absoluteAssetPath);
                byte[] buffer = new byte[INT_SIZE];
                int read = in.read(buffer);
                while (read != INT_MINUS_ONE) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
            }
        } catch (IOException e) {
            // The partial output is closed and deleted before rethrowing, so the early-exit check
            // above will not later mistake it for a finished copy.
            Log.e(TAG, e.getMessage());
            closeSilently(out);
            if (!outFile.delete()) {
                Log.e(TAG, "copyAssets: partial file not deleted");
            }
            throw e;
        } finally {
            // out may already be closed by closeSilently, and closing a FileOutputStream a second
            // time has no effect. A close failure here propagates as the declared IOException.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    // 删除文件
    public static boolean deleteFiles(String file) {
        // NFKC folds compatibility characters in the path before use. The appended trailing
        // separator is dropped again by java.io.File, so plain files are handled too.
        String normalizedPath = Normalizer.normalize(file, Normalizer.Form.NFKC);
        if (!normalizedPath.endsWith(File.separator)) {
            normalizedPath += File.separator;
        }
        File filePath = new File(normalizedPath);
        // A missing path returns false, the same result as a failed deletion.
        if (!filePath.exists()) {
            return false;
        }
        // Children are removed depth-first before the directory itself, because a non-empty
        // directory cannot be deleted. The first child that fails stops the walk and returns
        // false, leaving later siblings in place.
        if (filePath.isDirectory() && filePath.listFiles() != null) {
            File[] children = filePath.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteFiles(child.getPath())) {
                        return false;
                    }
                }
            }
        }
        return filePath.delete();
    }

    /**
     * rename file
     *
     * @param sourcePath source file path
     * @param tarPath    target file path
     * @return rename result
     */
    public static boolean renameFile(String sourcePath, String tarPath) {
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }
        if (TextUtils.isEmpty(tarPath)) {
            return false;
        }
        File source = new File(sourcePath);
        File tar = new File(tarPath);
        if (tar.exists()) {
            // 存在同名文件，直接跳过文件移动
            return false;
        }
        // Returns File.renameTo's result, which is false when the rename does not happen, for
        // example when the source does not exist.
        return source.renameTo(tar);
    }

    /**
     * used to check if the file is a readable file
     *
     * @param filePath file path
     * @return true if readable; otherwise false
     */
    public static boolean isReadFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        try {
            // Directories return false even when readable, and a SecurityException from these
            // checks is treated as unreadable.
            return file.canRead() && file.isFile();
        } catch (SecurityException e) {
            VisionLog.error(TAG, "security exception");
            return false;
        }
    }

    /**
     * used to check if the describe file integrity
     *
     * @param targetFilePath target file path
     * @param targetSha256   target file sha
     * @return true if integrity; otherwise false
     */
    public static boolean verifyFileIntegrity(String targetFilePath, String targetSha256) {
        if (TextUtils.isEmpty(targetFilePath)) {
            VisionLog.warn(TAG, "file path empty");
            return false;
        }
        if (TextUtils.isEmpty(targetSha256)) {
            VisionLog.warn(TAG, "sha256 is empty");
            return false;
        }
        File file = new File(targetFilePath);
        // Only readable regular files are hashed; missing paths and directories fail before any
        // stream is opened.
        if (!file.exists() || !file.canRead() || !file.isFile()) {
            VisionLog.warn(TAG, String.format(Locale.ROOT, "file not exist:%s", file.getName()));
            return false;
        }
        try (FileInputStream fis = new FileInputStream(file);
            BufferedInputStream in = new BufferedInputStream(fis)) {
            MessageDigest messagedigest = MessageDigest.getInstance(MODEL_VERIFY_STYLE);
            int len;
            byte[] data = new byte[BUFFER];
            // The file is streamed through the digest in 10240-byte chunks, so memory use does not
            // grow with file size.
            while ((len = in.read(data)) != INT_MINUS_ONE) {
                messagedigest.update(data, 0, len);
            }
            StringBuilder signViewBuilder = new StringBuilder();
            byte[] digestSign = messagedigest.digest();
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character
            // string; for example, bytes 0x0a and 0xff give 0aff.
            for (byte digitSign : digestSign) {
                signViewBuilder.append(String.format(Locale.ROOT, "%02x", digitSign & SHA256_MASK));
            }
            // The comparison ignores case, so an expected hash written in uppercase still matches
            // the lowercase digest text.
            boolean matchResult = targetSha256.equalsIgnoreCase(signViewBuilder.toString());
            VisionLog.info(TAG, "name: " + targetFilePath + " matchResult: " + matchResult);
            if (!matchResult) {
                VisionLog.info(TAG, String.format(Locale.ROOT, "file: %s digestSign %s recordSign5: %s ", file,
                    signViewBuilder, targetSha256));
            }
            return matchResult;
        } catch (FileNotFoundException e) {
            VisionLog.error(TAG, "FileNotFoundException");
            return false;
        } catch (NoSuchAlgorithmException e) {
            // A runtime without SHA-256 is reported the same way as a mismatch, by returning
            // false.
            VisionLog.error(TAG, "NoSuchAlgorithmException");
            return false;
        } catch (IOException e) {
            VisionLog.error(TAG, "IOException");
            return false;
        }
    }

    /**
     * Create on demand
     *
     * @param filePath file path
     * @return mkDirs to check
     */
    public static boolean mkDirs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // Any existing path counts as success, whether file or directory. Otherwise mkdirs also
        // creates missing parents and returns its own result.
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }
}
