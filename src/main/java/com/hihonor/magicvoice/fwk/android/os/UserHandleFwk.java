package com.hihonor.magicvoice.fwk.android.os;

import com.hihonor.android.os.UserHandleEx;

/**
 * 1. Provides reference to commonly used user handles.
 * 2. Provides methods to perform simple operations on a user handle.
 */
public class UserHandleFwk {
    /**
     * Id 0 is the system user, compared against myUserId().
     */
    public static final int USER_SYSTEM = 0;

    private UserHandleFwk() {
    }

    /**
     * This function is called to get the current user id
     *
     * @return Returns current user id
     */
    public static int myUserId() {
        return UserHandleEx.myUserId();
    }
}
