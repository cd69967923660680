package com.hihonor.voiceaccess.base;

import com.hihonor.voiceaccess.VoiceAccessService;
import com.hihonor.voiceaccess.auth.data.AccessTokenInfoHolder;

/**
 * Gateway access of the voice access SDK: the unified access gateway access with this SDK's default
 * gateway and token holder.
 */
public abstract class AbstractAccessMethod
        extends com.hihonor.intellianalytics.unifiedaccess.base.AbstractAccessMethod {
    /**
     * This SDK's token holder; it stands for the unified access one under the same name.
     */
    protected final AccessTokenInfoHolder accessTokenInfoHolder = AccessTokenInfoHolder.getInstance();

    @Override
    protected String getDefaultGateWay() {
        return VoiceAccessService.getInstance().getDefaultGateWay();
    }
}
