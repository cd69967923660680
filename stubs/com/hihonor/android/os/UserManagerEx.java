// Stand-in for the Honor system SDK class com.hihonor.android.os.UserManagerEx, over the hidden
// UserManager user queries.
package com.hihonor.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

import com.hihonor.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

public class UserManagerEx {
    private UserManagerEx() {
    }

    public static List<UserInfoEx> getUsers(UserManager userManager) {
        List<UserInfoEx> users = new ArrayList<>();
        for (UserInfo info : userManager.getUsers()) {
            users.add(new UserInfoEx(info));
        }
        return users;
    }

    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        UserInfo info = userManager.getUserInfo(userId);
        return info == null ? null : new UserInfoEx(info);
    }

    /**
     * Honor "hidden space" users do not exist on Android.
     */
    public static boolean isHwHiddenSpace(UserInfoEx userInfo) {
        return false;
    }
}
