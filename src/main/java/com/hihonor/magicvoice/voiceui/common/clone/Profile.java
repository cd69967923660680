/*
 * Backs up and restores the default-app choices for music, audio source, navigation and video as
 * name/value rows for the clone content provider. readProfile fetches each choice from ProfileUtil
 * and serializes it to a Base64 string with CloneProviderUtil. updateProfile reverses this for one
 * row: it decodes the string to a ProfileDefaultApp and stores it under the same name. The four
 * names in the reader must match the case labels in the updater, or a restored row falls through
 * to the unknown branch.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.ProfileDefaultApp;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;

import java.util.Optional;

class Profile {
    private static final String TAG = CloneProvider.class.getSimpleName();

    private static final String FIELD_NAME_PROFILE_NAME = "profile_name";

    private static final String FIELD_NAME_PROFILE_VALUE = "profile_value";

    private static final String[] COLUMNS = {FIELD_NAME_PROFILE_NAME, FIELD_NAME_PROFILE_VALUE};

    static final Uri URI = Uri.withAppendedPath(CloneProvider.URI_ENTRANCE, "profile");
    static final String URI_PATH = "profile";
    static final int URI_CODE = 4;

    /**
     * Shared by readProfile and the case label in updateProfile; the other three names are
     * repeated as literals in both places.
     */
    private static final String AI_VOICE_VIDEO = "default_video_setting";

    private Profile() {}

    static Optional<Cursor> readProfile() {
        // Each row's value is the Base64 form of a whole ProfileDefaultApp object, so
        // updateProfile decodes it with the matching CloneProviderUtil helper.
        final MatrixCursor cursor = new MatrixCursor(COLUMNS);
        final String musicName = "default_music_setting";
        final String mediaName = "key_profile_default_audio_source";
        final String navigationName = "default_navigation_setting";
        final String aiVideoName = AI_VOICE_VIDEO;
        cursor.addRow(
                new String[] {
                    musicName,
                    CloneProviderUtil.getBase64StringByObject(ProfileUtil.getDefaultApp(musicName))
                });
        cursor.addRow(
                new String[] {
                    mediaName,
                    CloneProviderUtil.getBase64StringByObject(ProfileUtil.getDefaultApp(mediaName))
                });
        cursor.addRow(
                new String[] {
                    navigationName,
                    CloneProviderUtil.getBase64StringByObject(
                            ProfileUtil.getDefaultApp(navigationName))
                });
        cursor.addRow(
                new String[] {
                    aiVideoName,
                    CloneProviderUtil.getBase64StringByObject(
                            ProfileUtil.getDefaultApp(aiVideoName))
                });
        return Optional.of(cursor);
    }

    /**
     * An empty or missing profile_name returns an empty Optional. Every other name returns URI,
     * even an unknown name for which nothing is stored.
     */
    static Optional<Uri> updateProfile(ContentValues value) {
        final String profileName = value.getAsString(FIELD_NAME_PROFILE_NAME);
        if (TextUtils.isEmpty(profileName)) {
            MvLog.error(TAG, "updateProfile, invalid data");
            return Optional.empty();
        }
        final String profileString = value.getAsString(FIELD_NAME_PROFILE_VALUE);
        switch (profileName) {
            case "default_music_setting":
            case "key_profile_default_audio_source":
            case "default_navigation_setting":
            case AI_VOICE_VIDEO:
                // If profile_value is null or cannot be decoded, a newly constructed
                // ProfileDefaultApp is stored instead, replacing whatever was set before under
                // that name.
                ProfileDefaultApp app = CloneProviderUtil.getObjectByBase64String(
                        profileString, ProfileDefaultApp.class)
                    .orElse(new ProfileDefaultApp());
                ProfileUtil.setDefaultApp(profileName, app);
                break;
            default:
                MvLog.info(TAG, "unknown profile");
                break;
        }
        MvLog.info(TAG, "updateProfile end:" + profileName);
        MvLog.debug(TAG, "updateProfile end:" + value);
        return Optional.of(URI);
    }
}
