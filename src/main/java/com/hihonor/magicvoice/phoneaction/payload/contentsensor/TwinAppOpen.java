package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of Command.ClickSelectDoubleOpen: which copy of a twin app to open (or cancel the choice).
 */
public class TwinAppOpen extends Payload {
    private String appName;
    private String packageName;
    private int selectTwinOpenApp;
    private boolean isCancelDoubleOpen;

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

    public int getSelectTwinOpenApp() {
        return selectTwinOpenApp;
    }

    public void setSelectTwinOpenApp(int selectTwinOpenApp) {
        this.selectTwinOpenApp = selectTwinOpenApp;
    }

    public boolean isCancelDoubleOpen() {
        return isCancelDoubleOpen;
    }

    public void setCancelDoubleOpen(boolean isCancelDoubleOpen) {
        this.isCancelDoubleOpen = isCancelDoubleOpen;
    }

}
