package com.hihonor.magicvoice.phoneaction.payload.express;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import java.util.List;

/**
 * Payload of Command.JumpExpress: the parcel-tracking pages, one per assistant version.
 */
public class ExpressPayload extends Payload {
    private List<ExpressInfo> express;

    public List<ExpressInfo> getExpress() {
        return express;
    }

    public void setExpress(List<ExpressInfo> express) {
        this.express = express;
    }

    /**
     * One tracking page: the link, the app that opens it and the assistant version it is for.
     */
    public static class ExpressInfo {
        private String magicVersion;
        private String url;
        private String packageName;

        public String getMagicVersion() {
            return magicVersion;
        }

        public String getUrl() {
            return url;
        }

        public String getPackageName() {
            return packageName;
        }
    }

}
