package com.hihonor.magicvoice.voiceui.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * Applies the system's activity transition after startActivity (type 1, open) or finish
 * (type 2, close). The animations are looked up by name in the "androidhnext" package; where
 * the system has none, the default transition stays.
 */
public class HwAnimationReflection {
    /**
     * open transition, after a start
     */
    public static final int TRANSITION_OPEN = 1;

    /**
     * close transition, after a finish
     */
    public static final int TRANSITION_CLOSE = 2;

    private static final String HONOR_SOURCES_NAME = "androidhnext";

    private static final String ANIMATION_PACKAGE_NAME = "anim";

    private final Context mContext;

    public HwAnimationReflection(Context context) {
        mContext = context;
    }

    /**
     * overrideTransition
     *
     * @param type 1 open, 2 close
     */
    public void overrideTransition(int type) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        String enter;
        String exit;
        if (type == TRANSITION_OPEN) {
            enter = "activity_open_enter";
            exit = "activity_open_exit";
        } else if (type == TRANSITION_CLOSE) {
            enter = "activity_close_enter";
            exit = "activity_close_exit";
        } else {
            return;
        }
        int enterId = mContext.getResources().getIdentifier(enter, ANIMATION_PACKAGE_NAME, HONOR_SOURCES_NAME);
        int exitId = mContext.getResources().getIdentifier(exit, ANIMATION_PACKAGE_NAME, HONOR_SOURCES_NAME);
        if (enterId == 0 || exitId == 0) {
            return;
        }
        ((Activity) mContext).overridePendingTransition(enterId, exitId);
    }
}
