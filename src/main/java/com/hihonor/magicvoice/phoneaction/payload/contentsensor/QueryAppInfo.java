package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import java.util.ArrayList;
import java.util.List;

/**
 * Payload of Command.QueryAppInfo: the apps DM asks about.
 */
public class QueryAppInfo extends Payload {
    private List<AppInfo> appInfos;

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

}
