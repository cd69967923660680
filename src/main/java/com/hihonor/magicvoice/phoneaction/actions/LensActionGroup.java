/*
 * Runs two voice commands that open camera-based features in other apps. lensOperate builds an
 * ACTION_VIEW intent for the LENS_PKG_NAME package. Its URI path comes from getPathPrefix, which
 * maps the payload's intent string. Some paths also set isNeedRemoveWindow. In that case the
 * launch waits until the floating voice window has moved to the back and a FLOAT_BACK_VIEW_END
 * message arrives on the message bus. wechatOperate maps its payload to a shortcut id and starts
 * it through LauncherApps, falling back to a plain app open. Both actions report dialog result "1"
 * and return 0.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.os.SystemClock;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.common.LensPayload;
import com.hihonor.magicvoice.phoneaction.payload.common.WechatPayload;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.OpenAppUtil;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.UserHandleCompat;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

public class LensActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "LensActionGroup";
    static final String AUTHORITY = "com.hihonor.lens";
    static final Uri URI_ENTRANCE = Uri.parse("hn://" + AUTHORITY);
    private static final String LENS_PKG_NAME = "com.hihonor.lens";
    /**
     * Set to true by getPathPrefix for the three SCAN_PAGE intents and read by lensOperate right
     * after the URI is built.
     */
    private boolean isNeedRemoveWindow = false;
    String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Shortcut ids passed to LauncherApps.startShortcut for the WECHAT_PACKAGE_NAME package.
     */
    String LAUNCH_TYPE_SCAN_QRCODE = "launch_type_scan_qrcode";
    String LAUNCH_TYPE_OFFLINE_WALLET = "launch_type_offline_wallet";

    /**
     * 打开HonorLens
     *
     * @param lensPayload lensPayload
     * @return int
     */
    @Action(name = "LensValue", nameSpace = "Command")
    public int lensOperate(LensPayload lensPayload) {
        MvLog.debug(TAG, "smartVisionOperate called");
        Intent mIntent = new Intent();
        mIntent.setPackage(LENS_PKG_NAME);
        mIntent.setAction(Intent.ACTION_VIEW);
        // getPathPrefix runs here, before the isNeedRemoveWindow test below, so the flag it sets
        // for the touch_* paths already applies to this call.
        mIntent.setData(Uri.withAppendedPath(URI_ENTRANCE, getPathPrefix(lensPayload)));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is required because the launch uses the application context. CLEAR_TASK clears
        // any existing task of the target before it starts at the requested path.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.putExtra("channel", "magicVoice");
        // Carries the current keyguard state so the target knows the device is locked.
        mIntent.putExtra("isSecureCamera", ScreenUtil.isKeyguardLocked());
        if (isNeedRemoveWindow) {
            jumpWhenFloatWindowIsRemoved(mIntent);
        } else {
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                MvLog.info(TAG, "ActivityNotFoundException");
            }
        }
        CommonOperationReport.setDialogResult("1");
        return 0;  //直接结束
    }

    private String getPathPrefix(LensPayload lensPayload) {
        String lensIntent = lensPayload.getLensIntent();
        MvLog.debug(TAG, "lensIntent: " + lensIntent);
        String pathPrefix;
        switch (lensIntent) {
            case "OPEN_HONOR_LENS":
                pathPrefix = "main";
                break;
            case "OPEN_HONOR_LENS_SCAN_CODE":
                pathPrefix = "qr_code";
                break;
            case "OPEN_HONOR_LENS_CUTOUT":
                pathPrefix = "image_extract";
                break;
            case "OPEN_HONOR_LENS_TRANSLATION":
                pathPrefix = "transLate";
                break;
            case "OPEN_HONOR_LENS_SCAN_CARD":
                pathPrefix = "card_scan";
                break;
            case "OPEN_HONOR_LENS_SCAN_DOC":
                pathPrefix = "doc_scan";
                break;
            case "OPEN_HONOR_LENS_TABLE_EXTRACTION":
                pathPrefix = "table_extract";
                break;
            case "OPEN_HONOR_LENS_TEXT_EXTRACTION":
                pathPrefix = "text_extract";
                break;
            // The three SCAN_PAGE variants map to "touch_" paths, and their launch is deferred
            // until the floating window is out of the way.
            case "OPEN_HONOR_LENS_SCAN_PAGE":
                isNeedRemoveWindow = true;
                pathPrefix = "touch_main";
                break;
            case "OPEN_HONOR_LENS_SCAN_PAGE_TEXT_EXTRACTION":
                isNeedRemoveWindow = true;
                pathPrefix = "touch_text_extract";
                break;
            case "OPEN_HONOR_LENS_SCAN_PAGE_SCAN_CODE":
                isNeedRemoveWindow = true;
                pathPrefix = "touch_qr_code";
                break;
            // Any unmatched value opens the same "main" path as OPEN_HONOR_LENS.
            default:
                pathPrefix = "main";
                MvLog.info(TAG, "lensIntent is empty.");
                break;

        }
        MvLog.info(TAG, "pathPrefix:" + pathPrefix + ", isNeedRemoveWindow:" + isNeedRemoveWindow);
        return pathPrefix;
    }

    private void jumpWhenFloatWindowIsRemoved(Intent intent) {
        MvLog.debug(TAG, "enter jumpWhenFloatWindowIsRemoved");
        // The listener is registered before moveTaskToBack so it is already in place when the end
        // event is sent.
        VaMessageBus.registerListener(VaUnitName.PHONE_ACTION, new FloatMessageBusListener(intent));
        FloatWindowManager.getInstance().moveTaskToBack();
    }

    /**
     * 打开微信唤起扫一扫、付款码
     *
     * @param payload WechatPayload
     * @return int
     */

    @Action(name = "Wechat", nameSpace = "Command")
    public int wechatOperate(WechatPayload payload) {
        String wechatIntent = payload.getWechatIntent();
        MvLog.info(TAG, "wechatIntent:" + wechatIntent);
        // Values other than SCAN_CODE and PAY launch nothing but still report result "1".
        switch (wechatIntent) {
            case ("SCAN_CODE"):
                jumpWXByLauncherApps(LAUNCH_TYPE_SCAN_QRCODE);
                break;
            case ("PAY"):
                jumpWXByLauncherApps(LAUNCH_TYPE_OFFLINE_WALLET);
                break;
            default:
                break;
        }
        CommonOperationReport.setDialogResult("1");
        return 0; // 拉起后就退出了，直接结束
    }

    private void jumpWXByLauncherApps(String launchType) {
        MvLog.info(TAG, "jumpWXByLauncherApps:" + launchType);
        Context appContext = IAssistantConfig.getInstance().getAppContext();

        // startShortcut gets null source bounds and options, and the current user from
        // UserHandleCompat.
        LauncherApps mLauncherApps = (LauncherApps) appContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserHandleCompat mUserHandleCompat = UserHandleCompat.myUserHandle();

        try {
            mLauncherApps.startShortcut(WECHAT_PACKAGE_NAME, launchType, null, null,
                mUserHandleCompat.getUser());
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "jump Exception:" + e.getMessage());
            // Fallback opens the app by package, using R.string.appName_wechat as its display
            // name.
            OpenAppUtil.executeOpen(WECHAT_PACKAGE_NAME, appContext.getString(R.string.appName_wechat));
        }
    }

    /**
     * Holds the prepared lens intent until the floating window reports that its move to the back
     * has ended.
     */
    static class FloatMessageBusListener implements VaEventListener {
        Intent intent = null;

        public FloatMessageBusListener(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void onReceive(VaMessage message) {
            MvLog.info(TAG, "eventType:" + message.getEventType());
            // Other event types are ignored and the listener stays registered.
            if (message.getEventType() == VaEvent.FLOAT_BACK_VIEW_END) {
                try {
                    // Waits 400 ms on whatever thread delivers the message, then starts the
                    // activity from the application context.
                    SystemClock.sleep(400);
                    IAssistantConfig.getInstance().getAppContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MvLog.info(TAG, "ActivityNotFoundException");
                }
                // Unregisters after the first FLOAT_BACK_VIEW_END, even if the start failed, so
                // each deferred launch fires at most once.
                VaMessageBus.unregisterListener(VaUnitName.PHONE_ACTION, this);
            }
        }
    }

}
