/*
 * Gates and starts a caption session. onCreate first quits on a HiCar condition and handles an
 * optional deeplink (open, close, or face-to-face translate). Outside face-to-face mode it then
 * sends the user to the welcome page or the guide when the privacy or "show_guide" checks require
 * it. If no session is running, it asks for any missing phone-state and record-audio permissions
 * and then for screen capture; onRequestPermissionsResult and onActivityResult carry that chain
 * on. A granted capture result goes to CaptionService as the "resultData" extra, and the static
 * toLaunchActivity is the entry point used from outside.
 */
package com.hihonor.magicvoice.caption.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.report.DataUtil;
import com.hihonor.magicvoice.caption.report.DurationUtils;
import com.hihonor.magicvoice.caption.service.CaptionService;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.caption.ui.setting.CaptionGuideActivity;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionStateUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.HwAnimationReflection;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Caption launch activity
 */
public class CaptionLaunchActivity extends Activity {
    private static final String TAG = "CaptionLaunchActivity";

    /**
     * Matched in onActivityResult for the system screen-capture consent screen; it differs from
     * PERMISSIONS_REQUEST_CODE so the two results are never confused.
     */
    private static final int MEDIA_PROJECTION_REQUEST_CODE = 13;

    /**
     * Matched in onRequestPermissionsResult; results arriving with any other code are ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            MvLog.info(TAG, "startAiCaption, hiCar is running");
            finish();
            return;
        }
        ActivityUtils.setHideOverlayWindows(getWindow());

        // The deeplink is recognised by its query alone, which must equal one of three strings
        // exactly; a query such as "action=open&from=x" matches none and falls to the error
        // branch, which finishes the activity.
        if (!TextUtils.isEmpty(getIntent().getDataString())) {
            String query = Uri.parse(getIntent().getDataString()).getQuery();
            if (TextUtils.equals(query, "action=open")) {
                MvLog.info(TAG, "caption start from deeplink");
                CaptionReportUtil.reportEnter(2);
            } else if (TextUtils.equals(query, "action=close")) {
                MvLog.info(TAG, "caption close from deeplink");
                // A close link never starts anything: it stops a running session, if there is one,
                // and then finishes.
                stopCaptionByDeepLink();
                finish();
                return;
            } else if (TextUtils.equals(query, "action=openTranslate")) {
                // Setting face-to-face here makes the check below skip the privacy and guide
                // gates, which only apply when not in face-to-face mode.
                CaptionStateUtil.getInstance().setInFaceToFace(true);
                CaptionKeyUtils.setInt("transcribing_mode", 2);
            } else {
                MvLog.warn(TAG, "caption deeplink is error");
                finish();
                return;
            }
        }
        if (!CaptionStateUtil.getInstance().isIsInFaceToFace()) {
            // The welcome page is shown only when privacy is not yet agreed and the area check is
            // true; if either is false the flow continues.
            if (!PrivacyUtil.hasPrivacyAgreed() && VaUtils.isChinaArea()) {
                showWelcomePageActivity();
                finish();
                return;
            }
            // 引导页正在显示时不再重复启动
            if (CaptionStatusObserver.getInstance().isGuideShowing()) {
                finish();
                return;
            }

            // The "show_guide" value defaults to false, so until something stores true, every
            // launch is redirected to CaptionGuideActivity and this activity finishes.
            boolean isFirstOpenAppCaption = CaptionKeyUtils.getBoolean
                    (this, "show_guide", false);
            if (!isFirstOpenAppCaption) {
                startActivity(new Intent(this, CaptionGuideActivity.class));
                finish();
                return;
            }
        }

        // A running session is left alone; the permission and capture chain starts only when none
        // is running.
        if (CaptionStatusObserver.getInstance().isRunning()) {
            finish();
        } else {
            initPermission();
        }
    }

    private void showWelcomePageActivity() {
        MvLog.info(TAG, "showWelcomePageActivity");
        Intent startIntent = new Intent(this, MagicVoiceWelcomePageActivity.class);
        // Opens the welcome page in a new task and clears activities above an existing instance of
        // it; the transition override is applied after the start call.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE",
                17);
        startActivity(startIntent);
        HwAnimationReflection reflection = new HwAnimationReflection(this);
        reflection.overrideTransition(1);
    }

    /**
     * 外部启动该activity
     *
     * @param context   上下文
     * @param enterType 进入方式，小于0时不上报
     */
    public static void toLaunchActivity(Context context, int enterType) {
        MvLog.info(TAG, "toLaunchActivity");

        // A new session id is generated on every call, even when a session is already running and
        // nothing is launched.
        DataUtil.setSessionId(String.valueOf(UUID.randomUUID()));
        if (!CaptionStatusObserver.getInstance().isRunning()) {
            MvLog.info(TAG, "startActivity");
            Intent intent = new Intent();
            intent.setClass(context, CaptionLaunchActivity.class);
            // NEW_TASK lets this start from a context that is not an Activity, such as a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // A negative enterType launches without reporting; for example -1 skips reportEnter,
            // while 0 launches and reports 0.
            if (enterType >= 0) {
                CaptionReportUtil.reportEnter(enterType);
            }
            DurationUtils.start("closeApp");
        }
    }

    private void stopCaptionByDeepLink() {
        MvLog.info(TAG, "stopCaptionByDeepLink");
        // Exit is reported and requested only if a session is running; otherwise the close link
        // just ends with finish.
        if (CaptionStatusObserver.getInstance().isRunning()) {
            CaptionReportUtil.reportExit(2);
            CaptionStatusObserver.getInstance().exitCaption();
        }
    }

    // 检查并申请电话状态和录音权限
    private void initPermission() {
        MvLog.info(TAG, "initPermission");
        String[] permission = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO
        };

        // Only permissions not yet granted are requested; when both are already granted, the code
        // goes straight to the screen-capture request.
        List<String> requestList = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permission[i])
                    != PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission[i]);
            }
        }
        if (requestList.isEmpty()) {
            MvLog.info(TAG, "get all permissions");
            startMediaProjectionRequest();
        } else {
            MvLog.debug(TAG, "request permission");
            ActivityCompat.requestPermissions(this, requestList.toArray(new String[0]),
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    // 弹出系统的录屏权限申请
    private void startMediaProjectionRequest() {
        MediaProjectionManager mediaProjectionManager = null;
        // If the service is missing or has another type, the activity just finishes and no capture
        // is requested.
        if (getSystemService(Context.MEDIA_PROJECTION_SERVICE)
                instanceof MediaProjectionManager) {
            mediaProjectionManager = (MediaProjectionManager)
                    getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        if (mediaProjectionManager == null) {
            MvLog.warn(TAG, "mediaProjectionManager is null");
            finish();
        } else {
            // The consent screen reports back through onActivityResult under
            // MEDIA_PROJECTION_REQUEST_CODE.
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                    MEDIA_PROJECTION_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MEDIA_PROJECTION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                MvLog.info(TAG, "request media projection succeed");
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(this, CaptionService.class);
                // 录屏权限传给Service
                serviceIntent.putExtra("resultData", data);
                startForegroundService(serviceIntent);
            } else {
                MvLog.warn(TAG, "failed to request media projection");
                // A declined or cancelled consent is reported to the status observer as an exit.
                CaptionStatusObserver.getInstance().notifyExit();
            }
        }
        // finish runs for every request code, so this activity closes after any result it
        // receives.
        finish();
    }

    // 权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MvLog.info(TAG, "onRequestPermissionsResult");
        // granted starts true only when results exist, so an empty grantResults array, as given
        // when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0;
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // One denial is enough: for [GRANTED, DENIED] the loop breaks at the second entry, and
            // the toast and exit notice follow.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                startMediaProjectionRequest();
            } else {
                MvLog.warn(TAG, "permissions denied");
                Toast.makeText(this, "权限未授予，请在设置中打开权限！",
                        Toast.LENGTH_SHORT).show();
                CaptionStatusObserver.getInstance().notifyExit();
                finish();
            }
        }
    }
}
