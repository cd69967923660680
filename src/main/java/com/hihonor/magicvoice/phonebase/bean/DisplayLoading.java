/*
 * A Payload subclass carrying state for a loading indicator: its text, whether it should be
 * removed, whether the view should scroll to the bottom, and whether an image is shown.
 */
package com.hihonor.magicvoice.phonebase.bean;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 是否显示等待框
 */
public class DisplayLoading extends Payload {
    private boolean isDelete;

    private String text;

    private boolean isScrollBottom;

    /**
     * Starts as true, so a fresh instance shows the image unless setShowImage(false) is called;
     * the other flags start false.
     */
    private boolean isShowImage = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowImage() {
        return isShowImage;
    }

    public void setShowImage(boolean showImage) {
        isShowImage = showImage;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isScrollBottom() {
        return isScrollBottom;
    }

    public void setScrollBottom(boolean scrollBottom) {
        isScrollBottom = scrollBottom;
    }
}
