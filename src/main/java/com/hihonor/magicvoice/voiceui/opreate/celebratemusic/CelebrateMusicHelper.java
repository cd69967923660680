/*
 * Caches a celebration music file in a music folder under the app cache directory and plays it
 * through a media manager. checkLocalCachedFileExist either finds a cached file, storing its path
 * in musicLocalUrl and returning true so the caller can then call playCelebrateMusic, or starts a
 * background download. When that download ends, onDownloadEnd stores the path it received and
 * starts playback itself. Completion notifies the registered callback and reports a dialog result,
 * and stop, isPlaying and release all act on the last media manager created.
 */
package com.hihonor.magicvoice.voiceui.opreate.celebratemusic;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.thread.EnhanceThread;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.voiceui.common.media.GuideMediaManager;
import com.hihonor.magicvoice.voiceui.common.media.MediaManagerListener;
import com.hihonor.magicvoice.voiceui.common.util.FileDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 庆祝音乐的缓存与播放
 */
public class CelebrateMusicHelper implements FileDownloader.DownloadResourceListener {
    private static final String TAG = "CelebrateMusicHelper";

    /**
     * 缓存的文件目录的名字
     */
    private static final String CACHED_MUSIC_DIR_NAME = "/music";

    private static final String FAIL_PLAY_CELEBRATE_MUSIC = "3";

    /**
     * Set by initVideoCachedDir, and findCachedMusicPath reads it, so the directory must be
     * initialised before any lookup.
     */
    private File musicCachedDir;

    /**
     * The absolute path handed to the media manager, filled either from the cache lookup or from
     * the download result.
     */
    private String musicLocalUrl;

    private GuideMediaManager mediaManager;

    public interface MusicPlayStatusCallBack {
        /**
         * 音频播放完成
         */
        void onMusicPlayComplete();
    }

    private MusicPlayStatusCallBack musicPlayStatusCallBack;

    public void setMusicPlayStatusCallBack(MusicPlayStatusCallBack musicPlayStatusCallBack) {
        this.musicPlayStatusCallBack = musicPlayStatusCallBack;
    }

    /**
     * 检查本地是否有缓存文件存在，不存在时开始下载
     *
     * @return true-本地存在缓存文件
     */
    public boolean checkLocalCachedFileExist(String url) {
        // For a URL whose last path segment is cheer.mp3, a cached file whose path contains
        // cheer.mp3 makes this return true at once; otherwise a download starts and false is
        // returned while it runs.
        initVideoCachedDir();
        boolean localFileExist = tryLoadLocalPage(Uri.parse(url).getLastPathSegment());
        if (!localFileExist) {
            cacheMusic(url);
            return false;
        }
        return true;
    }

    private void initVideoCachedDir() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Rebuilt on every call from the current cache directory. A failed mkdir is only logged,
        // and listFiles then returns null, so no cached file is found.
        musicCachedDir = new File(context.getCacheDir() + CACHED_MUSIC_DIR_NAME);
        if (!musicCachedDir.exists()) {
            boolean res = musicCachedDir.mkdir();
            if (!res) {
                MvLog.warn(TAG, "make video cached dir failed");
            }
        }
    }

    private boolean tryLoadLocalPage(String fileName) {
        String file = findCachedMusicPath(fileName);
        if (!TextUtils.isEmpty(file)) {
            musicLocalUrl = file;
            MvLog.debug(TAG, "tryLoadLocalPage localVideoName file=" + musicLocalUrl);
            return true;
        }
        return false;
    }

    private String findCachedMusicPath(String fileName) {
        File[] files = musicCachedDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                try {
                    // Any entry whose canonical path contains the name counts as a match, so the
                    // first such entry in listing order wins, and an entry whose path cannot be
                    // resolved is skipped.
                    if (file.getCanonicalPath().contains(fileName)) {
                        MvLog.debug(TAG, "find video local");
                        return file.getCanonicalPath();
                    }
                } catch (IOException e) {
                    MvLog.warn(TAG, "getCanonicalPath failed");
                }
            }
        }
        return null;
    }

    /**
     * play celebrate audio
     */
    public void playCelebrateMusic() {
        MvLog.info(TAG, "speak by media player");
        // Each call creates a new media manager and replaces the field, so stop, isPlaying and
        // release see only the most recent one.
        mediaManager = GuideMediaManager.create(true, AudioManager.STREAM_MUSIC);
        mediaManager.setMediaManagerListener(new MediaManagerListener() {
            @Override
            public void onStart() {
                MvLog.info(TAG, "mediaManager onStart");
            }

            @Override
            public void onStop() {
                MvLog.info(TAG, "mediaManager onStop");
            }

            @Override
            public void onComplete() {
                MvLog.info(TAG, "mediaManager onComplete");
                if (musicPlayStatusCallBack != null) {
                    musicPlayStatusCallBack.onMusicPlayComplete();
                }
                // Completion reports result "1", while an error reports "3" and does not notify
                // the callback.
                CommonOperationReport.setDialogResult("1");
            }

            @Override
            public void onError(int what, int extra) {
                MvLog.warn(TAG, "speak onError ,message:" + what);
                CommonOperationReport.setDialogResult(FAIL_PLAY_CELEBRATE_MUSIC);
            }
        });
        MvLog.debug(TAG, "mediaManager musicLocalUrl=" + musicLocalUrl);
        mediaManager.startAbsolutePath(musicLocalUrl);
    }

    private void cacheMusic(String url) {
        MvLog.debug(TAG, "cacheMusic url = " + url);
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            if (!TextUtils.isEmpty(url)) {
                // Only URLs ending in .mp3 are downloaded; any other URL, including an empty one,
                // starts nothing, so no playback follows from this helper.
                if (url.endsWith(".mp3")) {
                    String fileName = Uri.parse(url).getLastPathSegment();
                    MvLog.debug(TAG, "cacheMusic fileName=" + fileName);
                    // Builds the same folder as initVideoCachedDir in canonical form, and an
                    // existing file with exactly this name skips the download.
                    String downloadPath = context.getCacheDir().getCanonicalPath() + CACHED_MUSIC_DIR_NAME;
                    File magicPoemFile = new File(downloadPath + "/" + fileName);
                    if (!magicPoemFile.exists()) {
                        executeDownloadThread(url, downloadPath, fileName);
                    }
                }
            }
        } catch (IOException e) {
            MvLog.debug(TAG, "getCanonicalPath failed");
        }
    }

    private void executeDownloadThread(String url, String downloadPath, String fileName) {
        // The download runs on its own thread and reports back through onDownloadEnd, with this
        // helper as the listener.
        new EnhanceThread(new EnhanceRunnable("musicDownload") {
            @Override
            public void doRun() {
                FileDownloader.downloadResource(url, downloadPath, fileName, CelebrateMusicHelper.this);
            }
        }).start();
    }

    @Override
    public void onDownloadEnd(String downloadPath, String fileName) {
        MvLog.debug(TAG, "download=" + downloadPath);
        if (TextUtils.isEmpty(downloadPath)) {
            // 下载失败
            MvLog.info(TAG, "download celebrate video failed");
            return;
        }
        // The returned path is used unchanged as the playback location.
        musicLocalUrl = getMusicLocalUrl(downloadPath);

        playCelebrateMusic();
    }

    public void stop() {
        // Stopping is attempted only while playing, and the manager is kept until release.
        if (mediaManager != null && mediaManager.isPlaying()) {
            mediaManager.stop();
        }
    }

    /**
     * is playing
     *
     * @return true: is playing
     */
    public boolean isPlaying() {
        if (mediaManager == null) {
            return false;
        }
        return mediaManager.isPlaying();
    }

    public void release() {
        if (mediaManager != null) {
            mediaManager.release();
        }
    }

    private String getMusicLocalUrl(String downloadPath) {
        return downloadPath;
    }
}
