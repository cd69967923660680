// Stand-in for the Honor system SDK class com.hihonor.android.os.UserHandleEx, over android.os.UserHandle.
package com.hihonor.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    public static final UserHandle OWNER = UserHandle.of(0);

    private UserHandleEx() {
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static int getIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
