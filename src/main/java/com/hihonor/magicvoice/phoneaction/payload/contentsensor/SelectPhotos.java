/*
 * Describes a photo selection as a Payload. It holds an image count, an image sequence kept as a
 * raw Gson JsonArray, and a list of gallery results.
 */
package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotos extends Payload {
    private int imageCount;
    private JsonArray imageSeq;
    /**
     * Gson reads and writes this list under the JSON key result. It starts as an empty list, so
     * getGalleryResults returns a non-null list until a setter call or deserialization replaces
     * it.
     */
    @SerializedName("result")
    private List<GalleryResult> galleryResults = new ArrayList<>(1);

    public int getImageCount() {
        return imageCount;
    }

    /**
     * The count is stored on its own; nothing here ties it to the size of imageSeq or
     * galleryResults.
     */
    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public JsonArray getImageSeq() {
        return imageSeq;
    }

    public void setImageSeq(JsonArray imageSeq) {
        this.imageSeq = imageSeq;
    }

    public List<GalleryResult> getGalleryResults() {
        return galleryResults;
    }

    public void setGalleryResults(List<GalleryResult> galleryResults) {
        this.galleryResults = galleryResults;
    }
}
