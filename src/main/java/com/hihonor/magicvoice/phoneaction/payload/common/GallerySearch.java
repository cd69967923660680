/*
 * Gallery open-search data: the user's original text, search parameters as an org.json JSONObject,
 * and a list of GalleryResponseBean results. responses has a getter but no setter, so it is null
 * unless filled reflectively.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.gallery.GalleryResponseBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 图库开放搜索json封装类
 *
 */
public class GallerySearch extends Payload {
    private String originalText;

    private JSONObject galleryParams;

    private ArrayList<GalleryResponseBean> responses;

    public JSONObject getGalleryParams() {
        return galleryParams;
    }

    public ArrayList<GalleryResponseBean> getResponses() {
        return responses;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setGalleryParams(JSONObject galleryParams) {
        this.galleryParams = galleryParams;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }
}
