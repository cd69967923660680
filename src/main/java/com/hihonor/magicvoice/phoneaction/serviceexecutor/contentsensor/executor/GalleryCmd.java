/*
 * Sends a share request to the gallery through GalleryConnectionManager and passes the gallery's
 * result code to a GalleryListener. setParam stores the picture count and sequence, and
 * executeCommand builds the intent from them. The reply bundle's "handle_result" is read in
 * processResultFromGallery, and any value outside -1..8 is changed to -1 before the listener
 * receives it. clear destroys the manager.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.executor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.gallery.GalleryConnectionManager;

/**
 * gallery
 *
 */
public class GalleryCmd {
    private static final String TAG = "GalleryCmd";

    // gallery share
    private static final String KEY_PICTURE_SHARE = "gallery_picture_share";

    private static final String KEY_PICTURE_SELECTED = "picture_selected";

    private static final String KEY_PICTURE_COUNT = "picture_count";

    private static final String KEY_PICTURE_SEQUENCE = "picture_sequence";

    // gallery return code
    private static final int GALLERY_RETURN_SUCCESS = 0;
    private static final int GALLERY_RETURN_UNCONNECTED = -1;
    private static final int GALLERY_RETURN_WITHOUT_APP = 1;
    private static final int GALLERY_RETURN_NO_PICTURE = 2;
    private static final int GALLERY_RETURN_TOO_MANY_PICTURES = 3;
    private static final int GALLERY_RETURN_HAVE_CLOUD_PICTURE = 4;
    private static final int GALLERY_RETURN_NOT_ONLY_PICTURE = 5;
    private static final int GALLERY_RETURN_NOT_FIND_PICTURE = 6;
    private static final int GALLERY_RETURN_PICTURE_NOT_EXIST = 7;
    /**
     * The known codes run from -1 to 8. handleReturnCode passes these on unchanged and changes
     * every other value to -1.
     */
    private static final int GALLERY_RETURN_PICTURE_NOT_SUPPORTED = 8;

    // gallery action
    private static final String GALLERY_ACTION = "com.hihonor.gallery.action.SHARE_GALLERY";

    private GalleryConnectionManager manager;

    /**
     * An empty count is changed to "1" when the intent is built.
     */
    private String imgCounts = "";

    /**
     * The text "[]" means no selection, so the picture_selected extras are left out.
     */
    private String imgSeq = "[]";

    private GalleryListener listener;

    public GalleryCmd(GalleryListener listener) {
        // Each instance creates its own manager, and the gallery's replies come back through
        // processResultFromGallery.
        manager = new GalleryConnectionManager(this::processResultFromGallery, GALLERY_ACTION);
        // With a null listener, results are only logged.
        if (listener != null) {
            this.listener = listener;
        }
    }

    private void processResultFromGallery(Bundle bundle) {
        int returnCode = -1;
        // A null bundle or a missing key gives -1, the same code used for unconnected.
        if (bundle != null && bundle.containsKey("handle_result")) {
            returnCode = bundle.getInt("handle_result", -1);
        }
        handleReturnCode(returnCode);
    }

    private void handleReturnCode(int returnCode) {
        MvLog.debug(TAG, "handleReturnCode.");
        switch (returnCode) {
            case GALLERY_RETURN_SUCCESS:
            // Every known code, success included, falls through to the same log line and reaches
            // the listener unchanged.
            case GALLERY_RETURN_UNCONNECTED:
            case GALLERY_RETURN_WITHOUT_APP:
            case GALLERY_RETURN_NO_PICTURE:
            case GALLERY_RETURN_TOO_MANY_PICTURES:
            case GALLERY_RETURN_HAVE_CLOUD_PICTURE:
            case GALLERY_RETURN_NOT_ONLY_PICTURE:
            case GALLERY_RETURN_NOT_FIND_PICTURE:
            case GALLERY_RETURN_PICTURE_NOT_EXIST:
            case GALLERY_RETURN_PICTURE_NOT_SUPPORTED:
                MvLog.info(TAG, "handleReturnCode fail, returnCode = " + returnCode);
                break;
            default:
                MvLog.info(TAG, "handleReturnCode undefine, returnCode = " + returnCode);
                // Unknown codes are reported as unconnected, so the listener only ever receives
                // values from -1 to 8.
                returnCode = GALLERY_RETURN_UNCONNECTED;
        }
        if (listener != null) {
            listener.onResult(returnCode);
        }
    }

    /**
     * Values are stored without checks and are read only when executeCommand builds the intent.
     */
    public void setParam(String imgCounts, String imgSeq) {
        this.imgCounts = imgCounts;
        this.imgSeq = imgSeq;
    }

    private void shareGalleryImage() {
        MvLog.debug(TAG, "shareGalleryImage imgCounts = " + imgCounts + " imgSeq = " + imgSeq);
        // This writes the default back into the field, so the isEmpty check below is always false.
        // For example, setParam("", "[2]") sends count "1" with selection extras.
        imgCounts = TextUtils.isEmpty(imgCounts) ? "1" : imgCounts;
        Intent msgIntent = new Intent();
        msgIntent.putExtra(KEY_PICTURE_SHARE, true);
        if (!TextUtils.isEmpty(imgCounts) && !TextUtils.equals(imgSeq, "[]")) {
            msgIntent.putExtra(KEY_PICTURE_SELECTED, true);
            msgIntent.putExtra(KEY_PICTURE_COUNT, imgCounts);
            msgIntent.putExtra(KEY_PICTURE_SEQUENCE, imgSeq);
        }
        // The intent carries extras only. The manager is given the action it uses.
        manager.sendIntentToGallery(msgIntent);
    }

    public void executeCommand() {
        shareGalleryImage();
    }

    public void clear() {
        // Releases the connection held by the manager. Calling it again after executeCommand
        // depends on GalleryConnectionManager.
        manager.destroy();
    }

    /**
     * onResult receives the code after mapping, so it is always one of the known return codes.
     */
    public interface GalleryListener {
        void onResult(int code);
    }
}
