/*
 * Full-screen guide page that, on creation, writes three secure-settings flags, shows an image
 * sized from the screen height and offers two ways out. The enter button runs the privacy and
 * permission check for start model 15121, launches the MagicVoice guide when it passes, and
 * finishes in either case; the bottom text only sets the result and finishes. onCreate measures
 * the screen before doNextAfterCreate, because the image height is taken from screenHeight. Phones
 * are held in portrait except foldables in full-screen mode, and tablets keep their own
 * orientation.
 */
package com.hihonor.magicvoice.voiceui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;
import com.hihonor.uikit.hwbutton.widget.HwButton;

public class GuideActivity extends ToolBarBaseActivity {

    private static final String TAG = "GuideActivity";
    private TextView showInfo;
    private HwButton enter;
    private ImageView imageView;
    /**
     * Screen size in density-independent units: pixels divided by the display density, truncated;
     * for example 2400 px at density 3.0 gives 800.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Value 1, declared here and used in place of the inherited Activity.RESULT_OK both for the
     * secure setting and for every setResult call.
     */
    private static final int RESULT_OK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowColor();
        getAndroiodScreenProperty();
        doNextAfterCreate();
    }

    public void doNextAfterCreate() {
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("com_hihonor_magicvoice_voiceui_setting_GuideActivity", RESULT_OK);
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("is_need_recording", true);
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set("hw_soundtrigger_enabled", 0);
        setContentView(R.layout.update_layout);
        showInfo = findViewById(R.id.bottom_end);
        enter = findViewById(R.id.button_push);
        imageView = findViewById(R.id.image_png);
        // The image wraps its width, and its height is half of screenHeight, so 800 gives 400;
        // tying both edges to the parent centers it horizontally.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                screenHeight / 2);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        imageView.setLayoutParams(params);
        imageView.setMaxHeight(screenHeight / 2);
        // The result is set before leaving, so it is delivered when finish runs inside
        // startActivity.
        enter.setOnClickListener(unused -> {
            setResult(RESULT_OK);
            startActivity();
        });
        showInfo.setOnClickListener(unused -> {
            MvLog.info(TAG, "set result ok");
            setResult(RESULT_OK);
            finish();
        });

    }

    @Override
    protected void onResume() {
        // Orientation is requested before super.onResume, and tablets are never locked here.
        if (!IaUtils.isTablet()) {
            if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
                // 折叠屏全屏自适应旋转
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                // 折叠屏分屏和普通手机固定竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the launched activity returned, this page reports RESULT_OK and forwards that
        // activity's data Intent, which may be null.
        setResult(RESULT_OK, data);
        MvLog.info(TAG, "onActivityResult" + (data == null ? null : data.getDataString()));
    }

    private void setWindowColor() {
        getWindow().setStatusBarColor(getColor(R.color.magic_color_bg_cardview));
        getWindow().setNavigationBarColor(getColor(R.color.magic_color_bg_cardview));
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
    }

    public boolean checkPreconditionOnCreate() {
        VoiceuiUtil.demoConfiguration(this);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, getStartModel(), null)) {
            MvLog.error(TAG, "not PassPrivacyAndPermissions");
            return false;
        }
        return true;
    }

    /**
     * Ends this page in both branches; only a passing check launches the guide first.
     */
    private void startActivity() {
        if (checkPreconditionOnCreate()) {
            MvLog.info(TAG, "start update MagicVoice Guide");
            ModeUtils.startMagicVoiceGuide();
            finish();
            return;
        }
        finish();
    }

    protected int getStartModel() {
        return 15121;
    }

    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        screenWidth = (int) (width / density);
        screenHeight = (int) (height / density);
    }
}
