package com.hihonor.magicvoice.voiceui.common.media;

import android.net.Uri;
import android.view.Surface;

/**
 * 媒体播放器
 *
 */
public interface IMediaManager {
    /**
     * setMediaManagerListener
     *
     * @param mediaManagerListener 媒体的回调
     */
    void setMediaManagerListener(MediaManagerListener mediaManagerListener);

    /**
     * 开始
     *
     * @param filePath 播放的文件地址
     */
    void start(String filePath);

    /**
     * Plays a Uri onto the given surface. GuideVideoManager implements this method, and
     * GuideMediaManager leaves it empty.
     */
    void start(Uri filePath, Surface videoSurface);

    /**
     * 停止
     */
    void stop();

    /**
     * 释放
     */
    void release();

    /**
     * 绝对路径播放
     *
     * @param path 绝对路径
     */
    void startAbsolutePath(String path);
}
