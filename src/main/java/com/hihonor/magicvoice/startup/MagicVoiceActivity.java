/*
 * Acts as a short-lived launch entry point. On creation it records the wake start time and then
 * takes one of two paths. If the intent is a search deep link whose data starts with
 * SEARCH_DEEP_LINK, it starts the assistant UI directly through ModeUtils. Otherwise it rewrites
 * its own launch intent in getStartIntent and passes it to StartAssistantManager. In both paths
 * CommonOperationReport gets an entry report before the activity ends. The activity normally
 * finishes inside onCreate; only when the camera package is on top does it stay registered with
 * IaActivityManager until a delayed removal, which onDestroy cancels through mHandler.
 */
package com.hihonor.magicvoice.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.startup.deeplink.SchemeManager;
import com.hihonor.magicvoice.ui.util.ActivityUtils;
import com.hihonor.magicvoice.voiceui.common.util.HwAnimationReflection;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;

import java.util.Optional;

/**
 * 启动入口之一：Activity
 * 解析入参后拉起语音助手界面，随后销毁自身
 */
public class MagicVoiceActivity extends Activity
{
    private static final String TAG = "MagicVActivity";

    /**
     * Delay in milliseconds before the delayed callback removes this activity from
     * IaActivityManager in the camera-on-top case.
     */
    private static final int DELAY_MILLIS_TO_FINISH_SELF = 500;

    /**
     * Created only in the camera-on-top branch of onCreate, so it stays null on every other path;
     * onDestroy null-checks it for that reason.
     */
    private Handler mHandler;

    /**
     * Used twice on the search deep link path: as the string start type (for the non-phone-book
     * case) and as the card type (for both cases).
     */
    private static final int START_TYPE_DEEP_LINK = 16;
    // 多模搜索跳转对话的deeplink前缀
    private static final String SEARCH_DEEP_LINK =
            "magicvoice://com.hihonor.magicvoice/startmode";

    /**
     * 记录唤醒开始时间，处理deeplink或启动语音助手界面
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window attributes are set before any branch runs, because every path may show content or
        // finish while the screen is locked.
        ActivityUtils.setHideOverlayWindows(getWindow());
        setWindowAttributes();
        // 记录时间
        CommonOperationReport.setWakeStartTime(System.currentTimeMillis());
        // Falls back to an empty Intent so a null launch intent yields a null data string and
        // skips the deep link branch instead of throwing.
        Intent intent = Optional.ofNullable(getIntent()).orElse(new Intent());
        String deepLink = intent.getDataString();
        // All three checks must pass: VIEW action, non-empty data and the search prefix. Other
        // VIEW links fall through to getStartIntent, where SchemeManager may parse them.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && !TextUtils.isEmpty(deepLink)
                && deepLink.startsWith(SEARCH_DEEP_LINK)) {
            // 多模搜索跳转此处，判断是否为通话来源，启动语音助手后销毁自身
            if (isPhoneBookMode(deepLink)) {
                MvLog.info(TAG, "onCreate is SEARCH_DEEP_LINK execute isPhoneBookMode");
                ModeUtils.startVaUiForCallBusiness();
                // The start type differs between the two sub-branches, but the card type set below
                // is the same for both.
                CommonOperationReport.setStartType("23");
            } else {
                MvLog.info(TAG, "onCreate is SEARCH_DEEP_LINK execute not isPhoneBookMode");
                ModeUtils.startMagicVoiceWithCheckLocked(true);
                CommonOperationReport.setStartType(String.valueOf(START_TYPE_DEEP_LINK));
            }
            CommonOperationReport.setCardType(START_TYPE_DEEP_LINK);
            // The report is sent after start type and card type are set, so it carries them.
            CommonOperationReport.voiceAssistantEnterReport();
            // 当前界面可销毁
            finish();
            // Returning here keeps StartAssistantManager from also starting the UI for the same
            // launch.
            return;
        }

        StartAssistantManager startAssistantManager = new StartAssistantManager();
        // getStartIntent adds extras to this activity's own intent object, so the manager receives
        // the rewritten launch intent.
        int executeStatus = startAssistantManager.startAssistantUi(this, getStartIntent());
        MvLog.info(TAG, "executeStatus : " + executeStatus);
        // Status 2 finishes at once and skips the camera-on-top check below; every other status
        // reaches that check.
        if (executeStatus == 2) {
            finish();
            // 埋点上报
            CommonOperationReport.voiceAssistantEnterReport();
            return;
        }
        CommonOperationReport.voiceAssistantEnterReport();
        // 相机在前台时交给IaActivityManager管理，延迟后销毁自身
        String currentActivityName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        // With the camera on top, the activity is not finished here. It is added to
        // IaActivityManager, and the posted callback removes it after DELAY_MILLIS_TO_FINISH_SELF.
        if ("com.hihonor.camera".equals(currentActivityName)) {
            MvLog.debug(TAG, "current top app is Camera");
            // The no-argument Handler binds to the looper of the current thread, here the main
            // thread running onCreate.
            mHandler = new Handler();
            IaActivityManager.getInstance().addActivity(this);
            mHandler.postDelayed(() ->
            {
                IaActivityManager.getInstance().removeActivity(MagicVoiceActivity.class);
            }, DELAY_MILLIS_TO_FINISH_SELF);
        } else {
            finish();
        }
        MvLog.debug(TAG, "MagicVoiceActivity onCreate endTime =====:" + System.currentTimeMillis());
    }

    /**
     * 判断深度链接是否为通讯录模式的深度链接
     *
     * @param deepLink deepLink
     * @return boolean
     */
    private boolean isPhoneBookMode(String deepLink) {
        boolean isPhoneBookMode = false;
        // Splitting on a literal question mark: "…/startmode?mode=phonebookmode" gives two parts
        // and returns true. "…?mode=phonebookmode&x=1" fails the equality check, a second '?'
        // gives three parts, and a bare trailing '?' gives one part; all three return false.
        String[] deepLinkSplit = deepLink.split("\\?");
        if (deepLinkSplit.length == 2 && TextUtils.equals(deepLinkSplit[1],
                "mode=phonebookmode")) {
            isPhoneBookMode = true;
        }
        return isPhoneBookMode;
    }

    /**
     * 获取启动语音助手的Intent，并记录传递过来的启动方式
     *
     * @return Intent
     */

    private Intent getStartIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        // A default of -1 tells an absent extra apart from an explicit mode 0.
        int startMode = SecureIntentUtil.getSecureIntentInt(intent,
                "com.hihonor.magicvoice.extra.SERVICE_START_MODE", -1);

        MvLog.info(TAG, "onCreate orgstartMode = " + startMode
                + ", action = " + action);
        // Only a shortcut launch that carries no start mode gets mode 32 and auto recording.
        // StartFlowManager then reads the tab, gallery and sentence extras for mode 32.
        if ((-1 == startMode)
                && StringUtils.compareEquals(action, "com.hihonor.magicvoice.action.shortcut")) {
            // 未携带启动方式且由快捷方式启动时，下发对应的启动Mode
            intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 32);
            // 自动开始录音
            intent.putExtra("autoRecord", true);
        }
        if (StringUtils.compareEquals(action, Intent.ACTION_VIEW)) {
            // 深度链接跳转
            boolean parseDeeplinkFlag = SchemeManager.getInstance().parseDeeplink(intent);
            // A successful parse writes mode 33 even if the intent already carried a start mode,
            // overwriting it.
            if (parseDeeplinkFlag) {
                intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 33);
                // 自动开始录音
                intent.putExtra("autoRecord", true);
            }
        }
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent keeps returning the original intent afterwards, because setIntent is not
        // called here.
        super.onNewIntent(intent);
        MvLog.info(TAG, "onNewIntent");
    }

    private void setWindowAttributes() {
        MvLog.debug(TAG, "setWindowAttributes");
        // Lets the activity appear above the keyguard.
        setShowWhenLocked(true);
        // 隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onResume() {
        super.onResume();
        MvLog.debug(TAG, "onResume begin");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvLog.debug(TAG, "onDestroy");
        // Removing pending callbacks stops the delayed IaActivityManager removal from running
        // after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 关闭activity动画设置
        new HwAnimationReflection(this).overrideTransition(2);
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MvLog.debug(TAG, "[onActivityResult] " + requestCode + " : " + resultCode);
        // Any result, whatever its request or result code, finishes the activity.
        finish();
    }
}
