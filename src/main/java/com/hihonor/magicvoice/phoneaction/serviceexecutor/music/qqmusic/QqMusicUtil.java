/*
 * Translates between the music executor's own types and the third-party player API imported here:
 * integer error codes become MusicResultCode values, PlayMode values become the API's integer play
 * modes, and two Data.Song objects are compared for identity. All three methods are static and
 * keep no state.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.qqmusic;

import android.text.TextUtils;

import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.MusicResultCode;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.MusicServiceManager;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.Objects;

public class QqMusicUtil {
    private QqMusicUtil() {
    }

    /**
     * Several codes share one result: 0, 109 and 1030 all give OK, and 106 and 201 both give
     * RESULT_CODE_NETWORK_REQUIRED. Any code not listed, negatives included, falls to
     * RESULT_CODE_OTHER_ERROR.
     */
    public static MusicResultCode convertErrorCodeToResultCode(int errorCode) {
        switch (errorCode) {
            case 0:
            case 109:
            case 1030:
                return MusicResultCode.OK;
            case 3:
                return MusicResultCode.RESULT_CODE_UNSUPPORT;
            case 5:
                return MusicResultCode.RESULT_CODE_API_NO_PERMISSION;
            case 6:
                return MusicResultCode.RESULT_CODE_FAILED_TO_QUERY_DB;
            case 7:
                return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
            case 12:
                return MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED;
            case 101:
                return MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
            case 103:
                return MusicResultCode.RESULT_CODE_PLAY_NO_PERMISSION;
            case 1033:
                return MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED;
            case 107:
                return MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET;
            case 106:
            case 201:
                return MusicResultCode.RESULT_CODE_NETWORK_REQUIRED;
            case 1031:
                return MusicResultCode.RESULT_CODE_GREEN_PERMISSION_REQUIRED;
            case 1032:
                return MusicResultCode.RESULT_CODE_NEED_TO_PAY;
            default:
                return MusicResultCode.RESULT_CODE_OTHER_ERROR;
        }
    }

    public static int convertPlayModeToQqMusic(MusicServiceManager.PlayMode playMode) {
        int mode;
        // The default label sits between the cases but only catches values no case names, so
        // PLAY_MODE_RANDOM still gives 2 and every mode other than the two named ones gives 0. A
        // null playMode throws NullPointerException when switched on.
        switch (playMode) {
            case PLAY_MODE_REPEAT_CURRENT_SONG:
                mode = 1;
                break;
            default:
                mode = 0;
                break;
            case PLAY_MODE_RANDOM:
                mode = 2;
                break;
        }
        return mode;
    }

    public static boolean isSameSong(Data.Song left, Data.Song right) {
        if (left == null || right == null) {
            return false;
        }
        // A non-empty mid on the left decides by mid alone; e.g. mids "a" and "a" match whatever
        // the titles are.
        if (!TextUtils.isEmpty(left.getMid()) && Objects.equals(left.getMid(), right.getMid())) {
            return true;
        }
        // Titles are compared only when both mids are empty, so a left mid that is empty and a
        // right mid of "a" never match, even with equal titles. An empty left title never matches.
        return TextUtils.isEmpty(left.getMid()) && TextUtils.isEmpty(right.getMid()) && !TextUtils.isEmpty(left.getTitle()) && Objects.equals(left.getTitle(), right.getTitle());
    }
}
