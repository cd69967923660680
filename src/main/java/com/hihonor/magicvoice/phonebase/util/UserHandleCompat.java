/*
 * Wraps an android.os.UserHandle so user handles can be created, compared and printed. On platform
 * releases below API level 17, toString, equals and hashCode fall back to fixed values and never
 * consult the wrapped handle.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.os.Build;
import android.os.Process;
import android.os.UserHandle;

import com.hihonor.android.os.UserHandleEx;

public class UserHandleCompat {
    /**
     * The wrapped handle. The public constructor accepts null, whereas fromUser returns null
     * rather than wrapping it.
     */
    private UserHandle mUser;

    public UserHandleCompat(UserHandle user) {
        this.mUser = user;
    }

    /**
     * 创建并返回用户运行的新用户句柄。
     *
     * @return 返回用户
     */
    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    /**
     * Returns the current user running in this application.
     *
     * @return Returns the current userId.
     */
    public static int getCurrentUserId() {
        // Resolves the id from the calling process's own handle through UserHandleEx.
        return UserHandleEx.getIdentifier(myUserHandle().getUser());
    }

    /**
     * 从UserHandle中创建一个新UserHandleCompat。如果提供用户为空，则返回为空。
     *
     * @param user user
     * @return UserHandleCompat
     */
    public static UserHandleCompat fromUser(UserHandle user) {
        if (user == null) {
            return null;
        }
        return new UserHandleCompat(user);
    }

    /**
     * 获取用户
     *
     * @return user
     */
    public UserHandle getUser() {
        return mUser;
    }

    @Override
    public String toString() {
        if (Build.VERSION.SDK_INT >= 17) {
            return mUser.toString();
        }

        return "";
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UserHandleCompat)) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 17) {
            // On API 17 and later, equality follows the wrapped handles. Below that level any two
            // wrappers are equal, which is why hashCode returns the constant 0 there.
            return mUser.equals(((UserHandleCompat) other).mUser);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= 17) {
            return mUser.hashCode();
        }

        return 0;
    }

}
