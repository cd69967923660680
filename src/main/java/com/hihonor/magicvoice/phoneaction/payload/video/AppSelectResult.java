package com.hihonor.magicvoice.phoneaction.payload.video;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import java.util.List;

/**
 * Payload of *AppSelectResult: the app the user chose, kept as the default for the media type.
 */
public class AppSelectResult extends Payload {
    private String mediaType;
    private String appName;
    private String packageName;
    private List<AppSelectPayload.AppInfo> appInfos;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<AppSelectPayload.AppInfo> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<AppSelectPayload.AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

}
