/*
 * Exposes the user-experience-plan switch and the privacy and user agreement state as name/value
 * rows for the clone content provider, and writes one named value back. readPrivacyData reads
 * everything from PrivacyUtil into a fresh cursor. updatePrivacyData takes one ContentValues row,
 * picks the PrivacyUtil setter from the privacy_name field, and returns this table's Uri. The row
 * names the reader writes are the same strings the updater switches on, so a row that was read can
 * be fed back unchanged.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;

import java.util.Optional;

public class PrivacyAndImprovePlan {
    /**
     * Content Uri of this table under the provider's entrance; updatePrivacyData returns it to
     * report a handled row.
     */
    static final Uri URI =
            Uri.withAppendedPath(CloneProvider.URI_ENTRANCE, "privacy_and_improve_plan");

    static final String URI_PATH = "privacy_and_improve_plan";
    static final int URI_CODE = 9;

    private static final String TAG = "CloneProvider";

    private static final String FIELD_NAME_PRIVACY_NAME = "privacy_name";
    private static final String FIELD_NAME_PRIVACY_VALUE = "privacy_value";
    private static final String[] COLUMNS = {FIELD_NAME_PRIVACY_NAME, FIELD_NAME_PRIVACY_VALUE};

    private PrivacyAndImprovePlan() {}

    static Optional<Cursor> readPrivacyData() {
        // Each call builds a new cursor with four rows. The two switch rows hold Boolean objects
        // and the two version rows hold strings, so the value column mixes types.
        final MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // 产品改进计划开关
        cursor.addRow(
                new Object[] {
                    "user_experience_plan_switch", PrivacyUtil.isUserExperienceEnabled()
                });
        // APP隐私协议同意状态
        cursor.addRow(new Object[] {"app_privacy_agree", PrivacyUtil.hasPrivacyAgreed()});
        // APP隐私协议同意版本
        cursor.addRow(new String[] {"app_privacy_agree_version", PrivacyUtil.getPrivacyAgreedVersion()});
        // APP用户协议同意版本
        cursor.addRow(new String[] {"app_user_agree_version", PrivacyUtil.getUserAgreedVersion()});
        return Optional.of(cursor);
    }

    /**
     * Expects a non-null value. A missing or empty privacy_name gives an empty Optional. Any other
     * name gives URI, including an unknown name that is only logged, so callers cannot tell an
     * ignored row from an applied one.
     */
    static Optional<Uri> updatePrivacyData(ContentValues value) {
        final String privacyName = value.getAsString(FIELD_NAME_PRIVACY_NAME);
        if (TextUtils.isEmpty(privacyName)) {
            MvLog.error(TAG, "update privacy data, invalid data");
            return Optional.empty();
        }
        switch (privacyName) {
            case "user_experience_plan_switch":
                // getAsBoolean gives null when privacy_value is absent or cannot be converted, and
                // that result is passed to the setter as it is.
                Boolean isUserExpPlanEnabled = value.getAsBoolean(FIELD_NAME_PRIVACY_VALUE);
                PrivacyUtil.setUserExperienceEnabled(isUserExpPlanEnabled);
                break;
            case "app_privacy_agree":
                final Boolean hasPrivacyAgreed = value.getAsBoolean(FIELD_NAME_PRIVACY_VALUE);
                PrivacyUtil.setPrivacyIsAgreed(
                        IAssistantConfig.getInstance().getAppContext(), hasPrivacyAgreed);
                break;
            case "app_privacy_agree_version":
                String privacyVer = value.getAsString(FIELD_NAME_PRIVACY_VALUE);
                PrivacyUtil.setPrivacyAgreedVersion(privacyVer);
                break;
            case "app_user_agree_version":
                String userVer = value.getAsString(FIELD_NAME_PRIVACY_VALUE);
                PrivacyUtil.setUserAgreedVersion(userVer);
                break;
            default:
                MvLog.debug(TAG, "unknown privacy data");
                break;
        }
        MvLog.debug(TAG, "update privacy data : " + privacyName + " -- " + value);
        return Optional.of(URI);
    }
}
