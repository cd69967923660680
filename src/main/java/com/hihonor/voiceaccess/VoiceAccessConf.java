package com.hihonor.voiceaccess;

import android.content.Context;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;

/**
 * Setup of the voice access SDK: context, gateway and, for AK/SK auth, the keys (the unified access setup).
 */
public class VoiceAccessConf extends IntelligentAccessConf {
    private VoiceAccessConf(Builder builder) {
        super(builder);
    }

    /**
     * Builder of the setup.
     */
    public static class Builder extends IntelligentAccessConf.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setRequestGateWay(int requestGateWay) {
            super.setRequestGateWay(requestGateWay);
            return this;
        }

        @Override
        public Builder setAccessKey(String accessKey) {
            super.setAccessKey(accessKey);
            return this;
        }

        @Override
        public Builder setSecretKey(String secretKey) {
            super.setSecretKey(secretKey);
            return this;
        }

        @Override
        public VoiceAccessConf build() {
            return new VoiceAccessConf(this);
        }
    }
}
