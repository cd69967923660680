/*
 * Runs a gallery selection command and turns its integer result into a spoken reply. The
 * constructor builds a GalleryCmd only when the selection and its image sequence are present,
 * passing the image count and the sequence as string parameters. Without them, executeCommand and
 * clear do nothing. Results come back through the GalleryCmd callback and are passed on to the
 * listener.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action;

import com.hihonor.magicvoice.phoneaction.payload.contentsensor.GalleryResult;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.SelectPhotos;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.executor.GalleryCmd;

import java.util.Optional;

/**
 * 新增类说明 : 文件（图片/相册）自然语言转换结果管理类
 *
 */
public class GalleryManager {

    /**
     * GalleryCmdListener
     */
    public interface GalleryCmdListener {
        /**
         * @param result 执行结果码
         * @param ttsStr tts
         */
        void onResult(int result, String ttsStr);
    }

    private SelectPhotos selectPhotos;

    private GalleryCmdListener galleryCmdListener;

    private GalleryCmd galleryCmd;

    /**
     * 参数构造
     *
     * @param selectPhotos selectPhotos
     * @param galleryCmdListener 结果监听器
     */
    public GalleryManager(SelectPhotos selectPhotos, GalleryCmdListener galleryCmdListener) {
        if (selectPhotos != null && selectPhotos.getImageSeq() != null) {
            this.selectPhotos = selectPhotos;
            galleryCmd = new GalleryCmd((v) -> {
                processGalleryResult(v);
            });
            galleryCmd.setParam(String.valueOf(this.selectPhotos.getImageCount()),
                    this.selectPhotos.getImageSeq().toString());
        }

        if (galleryCmdListener != null) {
            this.galleryCmdListener = galleryCmdListener;
        }
    }

    /**
     * 执行命令
     */
    public void executeCommand() {
        if (galleryCmd != null) {
            galleryCmd.executeCommand();
        }
    }

    /**
     * 清除相关资源
     */
    public void clear() {
        if (galleryCmd != null) {
            galleryCmd.clear();
        }
    }

    /**
     * Uses the speak text of the first GalleryResult whose code equals the result. The text is an
     * empty string when there is no selection, no result list or no match. With no listener the
     * result is dropped. For example, result 2 with entries coded 1 and 2 speaks the second
     * entry's text.
     */
    private void processGalleryResult(final int result) {
        if (galleryCmdListener != null) {
            StringBuilder ttsStr = new StringBuilder();
            Optional.ofNullable(this.selectPhotos).map(selectPhotosTemp -> selectPhotosTemp.getGalleryResults())
                    .ifPresent(galleryResults -> {
                        for (GalleryResult galleryResult : galleryResults) {
                            if (galleryResult.getResultCode() == result) {
                                ttsStr.append(galleryResult.getCommandInteractionSpeak());
                                break;
                            }
                        }
                    });
            galleryCmdListener.onResult(result, ttsStr.toString());
        }
    }
}
