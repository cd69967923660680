package com.hihonor.magicvoice.voiceui.opreate.celebratevideo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.thread.EnhanceThread;
import com.hihonor.magicvoice.voiceui.common.util.FileDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 下载并缓存庆祝视频
 *
 */
public class CelebrateVideoHelper implements FileDownloader.DownloadResourceListener {
    /**
     * Appended directly to the cache directory path, so the folder is <cacheDir>/web.
     */
    private static final String CACHED_VIDEO_DIR_NAME = "/web";

    private static final String TAG = "CelebrateVideoHelper";

    /**
     * Single listener: setting a new one replaces the old, and while it is null every callback
     * step is skipped.
     */
    private CelebrateVideoCallBack celebrateVideoCallBack;

    private File videoCachedDir;

    public void setCelebrateVideoCallBack(CelebrateVideoCallBack celebrateVideoCallBack) {
        this.celebrateVideoCallBack = celebrateVideoCallBack;
    }

    /**
     * 初始化视频缓存目录
     *
     * @param context context
     */
    public void initVideoCachedDir(Context context) {
        if (null == context) {
            return;
        }
        videoCachedDir = new File(context.getCacheDir() + CACHED_VIDEO_DIR_NAME);
        // mkdir creates only the last level, which works because cacheDir already exists. A
        // failure is only logged; listFiles on the missing folder then returns null, so lookups
        // yield null.
        if (!videoCachedDir.exists() && !videoCachedDir.mkdir()) {
            MvLog.warn(TAG, "make video cached dir failed");
        }
    }

    /**
     * 查找是否有缓存好的视频文件
     *
     * @param fileKeyWord 查找的文件关键字
     * @return 视频文件路径
     */
    public String findCachedVideoPath(String fileKeyWord) {
        // videoCachedDir stays null until initVideoCachedDir has run with a non-null context.
        File[] files = videoCachedDir.listFiles();
        if (files == null || files.length <= 0) {
            return null;
        }
        for (File file : files) {
            try {
                // Substring test on the full canonical path: keyword "clip.webm" matches
                // <cacheDir>/web/clip.webm. The first hit in listFiles order wins, and a file
                // whose path cannot be resolved is skipped.
                if (file.getCanonicalPath().contains(fileKeyWord)) {
                    MvLog.debug(TAG, "find video local");
                    return file.getCanonicalPath();
                }
            } catch (IOException e) {
                MvLog.warn(TAG, "getCanonicalPath failed");
            }
        }
        return null;
    }

    /**
     * 缓存视频，同时文件名等于视频url的最后一部分
     *
     * @param context 上下文
     * @param url 视频下载地址
     */
    public void cacheVideo(Context context, String url) {
        MvLog.debug(TAG, "cacheVideo url = " + url);
        try {
            // The suffix test covers the whole string, so a URL with a query after ".webm" is not
            // cached.
            if (!TextUtils.isEmpty(url) && url.endsWith(".webm")) {
                // Example: a URL whose path ends in /media/clip.webm gives fileName "clip.webm",
                // so the target is <canonical cacheDir>/web/clip.webm, the same name
                // findCachedVideoPath can later search for.
                String fileName = Uri.parse(url).getLastPathSegment();
                MvLog.debug(TAG, "cacheVideo fileName=" + fileName);
                //只截取xxx.webm
                String videoCachedDirPath = context.getCacheDir().getCanonicalPath() + CACHED_VIDEO_DIR_NAME;
                String videoCachedFilePath = videoCachedDirPath + "/" + fileName;
                // When the file already exists, nothing is downloaded and no callback fires.
                if (!new File(videoCachedFilePath).exists()) {
                    //缓存视频
                    executeDownloadThread(url, videoCachedDirPath, fileName);
                }
            }
        } catch (IOException e) {
            MvLog.debug(TAG, "getCanonicalPath failed");
        }
    }

    private void executeDownloadThread(String url, String videoCachedDirPath, String fileName) {
        // onStartDownload runs on the caller's thread, before the worker thread starts.
        if (null != celebrateVideoCallBack) {
            celebrateVideoCallBack.onStartDownload();
        }
        Thread videoDownloadTh = new EnhanceThread(new EnhanceRunnable("videoDownload") {
            @Override
            public void doRun() {
                // Passes this helper as the listener, so the result arrives in onDownloadEnd.
                FileDownloader.downloadResource(url, videoCachedDirPath, fileName, CelebrateVideoHelper.this);
            }
        });
        videoDownloadTh.start();
    }

    @Override
    public void onDownloadEnd(String resourcePath, String fileName) {
        MvLog.debug(TAG, "download=" + resourcePath);
        // A null or empty path is the failure signal from the download.
        if (TextUtils.isEmpty(resourcePath)) {
            MvLog.info(TAG, "download celebrate video failed");
            if (null != celebrateVideoCallBack) {
                celebrateVideoCallBack.onDownloadError();
            }
            return;
        }

        if (null != celebrateVideoCallBack) {
            celebrateVideoCallBack.onDownloadSuccess(getVideoLocalUrl(resourcePath), fileName);
        }
    }

    private String getVideoLocalUrl(String resourcePath) {
        return "file://" + resourcePath;
    }

    public interface CelebrateVideoCallBack {
        /**
         * 开始下载视频文件
         */
        void onStartDownload();

        /**
         * 下载成功回调
         *
         * @param fileName 保存文件名字
         * @param localPath 文件本地保存路径
         */
        void onDownloadSuccess(String localPath, String fileName);

        /**
         * 下载失败回调
         */
        void onDownloadError();
    }
}
