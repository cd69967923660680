/*
 * Clone data for one boolean, whether the user has confirmed the continuous-dialog guide. The
 * incoming value is stored in the clone preference file, and isNeedShowContinueDialogGuide reads
 * it back inverted.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ContentValues;
import android.net.Uri;

import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * provides the continuous dialog guide confirm flag for device clone.
 */
class ContinuesDialogGuide {
    static final String COLUMN_NAME_CONTINUE_DIALOG = "continue_dialog_guide_confirm";

    static final int URI_CODE = 6;

    static final String URI_PATH = "continous";

    static final Uri URI = Uri.withAppendedPath(CloneProvider.URI_ENTRANCE, URI_PATH);

    static final String[] COLUMNS = {COLUMN_NAME_CONTINUE_DIALOG};

    private static final String TAG = CloneProvider.class.getSimpleName();

    private ContinuesDialogGuide() {
    }

    static void updateContinueDialogGuide(ContentValues values) {
        MvLog.debug(TAG, "updateContinueDialogGuide:" + values);
        // A missing or non-boolean value becomes false, so an incomplete clone record leaves the
        // guide still to be shown.
        Boolean reminderDialogConfirm = Optional.ofNullable(values.getAsBoolean(
                COLUMN_NAME_CONTINUE_DIALOG)).orElse(false);
        CloneProviderUtil.putBoolean(COLUMN_NAME_CONTINUE_DIALOG, reminderDialogConfirm);
    }

    static boolean isNeedShowContinueDialogGuide() {
        boolean reminderDialogConfirm = CloneProviderUtil.getBoolean(COLUMN_NAME_CONTINUE_DIALOG, false);
        // The guide is needed until a confirmation of true has been stored, and an absent flag
        // counts as unconfirmed.
        return !reminderDialogConfirm;
    }
}
