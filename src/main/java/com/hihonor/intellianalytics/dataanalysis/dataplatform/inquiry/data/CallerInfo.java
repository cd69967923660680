package com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data;

/**
 * Who asks the data platform: the business name and its sub-scene.
 */
public class CallerInfo {
    private final String business;

    private final String scene;

    public CallerInfo(String business, String scene) {
        this.business = business;
        this.scene = scene;
    }

    public String getBusiness() {
        return business;
    }

    public String getScene() {
        return scene;
    }
}
