// Stand-in for the Honor system SDK class com.hihonor.android.content.pm.UserInfoEx, over Android's hidden
// android.content.pm.UserInfo.
package com.hihonor.android.content.pm;

import android.content.pm.UserInfo;

public class UserInfoEx {
    private final UserInfo userInfo;

    public UserInfoEx(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getUserInfoId() {
        return userInfo.id;
    }

    public boolean isClonedProfile() {
        return userInfo.isCloneProfile();
    }

    public boolean isGuest() {
        return userInfo.isGuest();
    }

    /**
     * Honor "repair mode" users do not exist on Android.
     */
    public boolean isRepairMode() {
        return false;
    }
}
