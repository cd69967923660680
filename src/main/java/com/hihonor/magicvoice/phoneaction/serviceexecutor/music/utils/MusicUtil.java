/*
 * Resolves a spoken player name to an Android package name, turns a MusicResultCode name into the
 * spoken reply text, and builds a MusicInfo from a media session's MediaMetadata. Two static
 * lookup tables, filled once when the class loads, back the first two helpers. getMusicInfo relies
 * on two private helpers to pick artwork; like the title and singer lookups, each tries several
 * metadata keys in a fixed order and keeps the first non-empty value.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.MusicResultCode;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicInfo;

import java.util.HashMap;
import java.util.Locale;

public class MusicUtil {
    public static final String MUSIC_PACKAGE_NAME_COMMON = "common";
    /**
     * Non-standard metadata key, read only when the metadata actually contains it.
     */
    private static final String METADATA_CONTENT_TYPE = "contentType";
    /**
     * Keyed by player display name; two names lead to the same package, and a lookup must match a
     * key exactly.
     */
    private static final HashMap<String, String> MUSIC_PLAYER_APP = new HashMap<String, String>() {
        {
            put("音乐", "com.hihonor.cloudmusic");
            put("耀云音乐", "com.hihonor.cloudmusic");
            put("QQ音乐", "com.tencent.qqmusic");
            put("网易云音乐", "com.netease.cloudmusic");
            put("酷狗音乐", "com.kugou.android");
        }
    };
    /**
     * Keys are MusicResultCode.name() strings rather than enum values, so callers pass the name.
     * Codes with no entry here, such as OK, have no reply text.
     */
    private static final HashMap<String, Integer> MUSIC_RESPONSE = new HashMap<String, Integer>() {
        {
            put(MusicResultCode.RESULT_CODE_OTHER_ERROR.name(), R.string.response_other_error);
            put(MusicResultCode.RESULT_CODE_VERSION_MISMATCH.name(), R.string.response_version_mismatch);
            put(MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED.name(),
                    R.string.response_user_agreement_required);
            put(MusicResultCode.RESULT_CODE_API_NO_PERMISSION.name(),
                    R.string.response_api_no_permission);
            put(MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED.name(),
                    R.string.response_user_login_required);
            put(MusicResultCode.RESULT_CODE_NETWORK_REQUIRED.name(),
                    R.string.response_network_required);
            put(MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND.name(),
                    R.string.response_no_content_foune);
            put(MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED.name(),
                    R.string.response_vip_permission_required);
            put(MusicResultCode.RESULT_CODE_GREEN_PERMISSION_REQUIRED.name(),
                    R.string.response_green_permission_required);
            put(MusicResultCode.RESULT_CODE_NEED_TO_PAY.name(),
                    R.string.response_need_to_pay);
            put(MusicResultCode.RESULT_CODE_RIGHT_NO_PERMISSION.name(),
                    R.string.response_right_no_permission);
            put(MusicResultCode.RESULT_CODE_PLAY_NO_PERMISSION.name(),
                    R.string.response_play_no_permission);
            put(MusicResultCode.RESULT_CODE_FAILED_TO_QUERY_DB.name(),
                    R.string.response_failed_to_query_db);
            put(MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET.name(),
                    R.string.response_remind_mobile_net);
            put(MusicResultCode.RESULT_CODE_TIME_OUT.name(),
                    R.string.response_time_out);
            put(MusicResultCode.RESULT_CODE_UNSUPPORT.name(),
                    R.string.response_unsupport);
            put(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL.name(),
                    R.string.response_app_not_install);
            put(MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION.name(),
                    R.string.response_no_active_media_session);
            put(MusicResultCode.RESULT_CODE_FIND_MEDIAINFO.name(),
                    R.string.response_remind_find_mediainfo);
            put(MusicResultCode.RESULT_CODE_NOT_FIND_MEDIAINFO.name(),
                    R.string.response_remind_not_find_mediainfo);
            put(MusicResultCode.RESULT_CODE_OPEN_APP_FOR_RECOGNIZE_SONG.name(),
                    R.string.response_open_app_for_recognize_song);
            put(MusicResultCode.RESULT_CODE_JUMP_RECOGNIZE_SONG.name(),
                    R.string.response_jump_recognize_song);
            put(MusicResultCode.RESPONSE_FAST_APP_NOT_SUPPORT.name(),
                    R.string.response_fast_app_not_support);
            put(MusicResultCode.RESPONSE_OPEN_FAST_APP_FAILED.name(),
                    R.string.response_open_fast_app_failed);
        }
    };

    private static final String TAG = "MusicUtil";

    private MusicUtil() {
    }

    /**
     * Returns null for any name not in the table, so callers must handle an unknown player.
     */
    public static String getPlayerPackageName(String playerName) {
        return MUSIC_PLAYER_APP.get(playerName);
    }

    /**
     * Yields an empty string when no app context is available or result has no entry; e.g. "OK"
     * gives "". Only the version-mismatch and app-not-installed replies are formatted with param,
     * so their resources carry a placeholder; every other reply ignores param.
     */
    public static String getTtsText(String result, String param) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String ttsText = "";
        if (context != null && MUSIC_RESPONSE.containsKey(result)) {
            Integer ttsResId = MUSIC_RESPONSE.get(result);
            ttsText = context.getString(ttsResId);
            if (MusicResultCode.RESULT_CODE_VERSION_MISMATCH.name().equals(result)
                    || MusicResultCode.RESULT_CODE_APP_NOT_INSTALL.name().equals(result)) {
                // Locale.ROOT keeps the formatting independent of the device locale.
                ttsText = String.format(Locale.ROOT, ttsText, param);
            }
        }
        MvLog.debug(TAG, "getTtsText, resultCode:" + result + ", ttsText:" + ttsText);
        return ttsText;
    }

    /**
     * Returns null when metadata is null, or when the title and every singer fallback are all
     * empty. A song with only a title, or only a singer, still produces a MusicInfo.
     */
    public static MusicInfo getMusicInfo(MediaMetadata metadata) {
        if (metadata == null) {
            MvLog.warn(TAG, "null metadata.");
            return null;
        }
        // The title falls back to the display title when empty.
        String displayName = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        if (TextUtils.isEmpty(displayName)) {
            displayName = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
        }
        // The singer tries artist, album artist, author, display subtitle, writer and composer in
        // turn, stopping at the first non-empty value; e.g. no artist but an album artist gives
        // the album artist.
        String singer = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
        }
        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_AUTHOR);
        }
        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
        }
        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_WRITER);
        }
        if (TextUtils.isEmpty(singer)) {
            singer = metadata.getString(MediaMetadata.METADATA_KEY_COMPOSER);
        }
        if (TextUtils.isEmpty(displayName) && TextUtils.isEmpty(singer)) {
            return null;
        }
        MvLog.debug(TAG, "PLAYING MUSIC INFO:" + displayName + ", " + singer);
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setSinger(singer);
        musicInfo.setMusicName(displayName);
        // The icon URL and the bitmap are filled independently, and either may be null.
        musicInfo.setIconUrl(getMetaDataIconUrl(metadata));
        musicInfo.setIcon(getMetaDataBitmap(metadata));
        // Content type and media id are set only when their key exists; otherwise the MusicInfo
        // keeps its own default values.
        if (metadata.containsKey(METADATA_CONTENT_TYPE)) {
            musicInfo.setContentType(metadata.getString(METADATA_CONTENT_TYPE));
            MvLog.debug(TAG, "contain content type:" + musicInfo.getContentType());
        }
        if (metadata.containsKey(MediaMetadata.METADATA_KEY_MEDIA_ID)) {
            musicInfo.setContentId(metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID));
            MvLog.debug(TAG, "contain media id:" + musicInfo.getContentId());
        }
        return musicInfo;
    }

    /**
     * Takes the first non-empty of art URI, display icon URI and album art URI. If all three are
     * missing it returns the last value read, which may be null or empty.
     */
    private static String getMetaDataIconUrl(MediaMetadata metadata) {
        String iconUrl = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);
        }
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
        }
        return iconUrl;
    }

    /**
     * Same precedence for bitmaps: art, then album art, then display icon, giving null if none is
     * present.
     */
    private static Bitmap getMetaDataBitmap(MediaMetadata metadata) {
        Bitmap metaBitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
        if (metaBitmap == null) {
            metaBitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        }
        if (metaBitmap == null) {
            metaBitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);
        }
        return metaBitmap;
    }
}
