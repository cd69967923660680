// Stand-in for the Honor system AppClip (atomic service) SDK, com.hihonor.android.appclip.
// Query/bind request: identity domain, app-clip id and wanted types.
package com.hihonor.android.appclip;

import java.util.HashSet;
import java.util.Set;

public class AppClipIntent {
    private String identityDomain;

    private String appClipId;

    private Set<Integer> appClipTypes = new HashSet<>();

    public AppClipIntent() {
    }

    public AppClipIntent(String identityDomain) {
        this.identityDomain = identityDomain;
    }

    public String getIdentityDomain() {
        return identityDomain;
    }

    public String getAppClipId() {
        return appClipId;
    }

    public void setAppClipId(String appClipId) {
        this.appClipId = appClipId;
    }

    public Set<Integer> getAppClipTypes() {
        return appClipTypes;
    }

    public void setAppClipTypes(Set<Integer> appClipTypes) {
        this.appClipTypes = appClipTypes;
    }
}
