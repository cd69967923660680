package com.dorbebex.hiassistant.platform.commonaction.payload.command;

/**
 * Payload of Command.Deeplink, ThirdDeeplink and Interaction.WebUrl: the link to open, in the app named by AppInfo; isDis 1 keeps the assistant shown.
 */
public class Deeplink extends AppInfo {
    private String url;
    private String action;
    private int isDis;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getIsDis() {
        return isDis;
    }

    public void setIsDis(int isDis) {
        this.isDis = isDis;
    }

}
