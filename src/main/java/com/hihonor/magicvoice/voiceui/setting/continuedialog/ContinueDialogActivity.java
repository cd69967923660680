/*
 * Shows a settings screen with one switch whose value is stored under the key
 * "continue_dialog_switch" in the app's shared storage. onCreate gates the page behind privacy,
 * permission and exit-app checks, then calls initPreference. initPreference picks a layout for the
 * window mode and device shape, binds the switch, sizes the image and fills in a tip text.
 * onResume copies the stored value into the switch, and each user toggle goes through
 * onCheckedChanged, which writes the new value back. A configuration change rebuilds the whole
 * view tree by calling initPreference again.
 */
package com.hihonor.magicvoice.voiceui.setting.continuedialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.ToolBarBaseActivity;
import com.hihonor.magicvoice.voiceui.common.util.ActivityUtil;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.ScreenSizeUtil;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.Locale;

/**
 * 多轮会话设置页
 */
public class ContinueDialogActivity extends ToolBarBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ContinueDialogActivity";

    /**
     * Column span of the image in the column grid that setImageViewParams uses on a landscape
     * tablet that is neither split nor floating.
     */
    private static final int PAD_LANDSCAPE_COLUME_SIZE_OF_IMAGEVIEW = 5;
    private static final int HALF = 2;
    private static final int THIRD = 3;
    private ImageView mImageView;
    private TextView mTextView;
    private Switch continueSwitch;
    /**
     * Values substituted, in order, into the five placeholders of the third tip string.
     */
    private static final int NUM_FOR_STRING_ONE = 1;
    private static final int NUM_FOR_STRING_TWO = 2;
    private static final int NUM_FOR_STRING_THREE = 3;
    private static final int NUM_FOR_STRING_FOUR = 4;
    private static final int NUM_FOR_STRING_FIVE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            MvLog.debug(TAG, "[onCreate]  isPassPrivacyAndPermissions == false，finish");
            finish();
            return;
        }

        // A failed permission check returns without finishing, so the activity stays open with no
        // layout and continueSwitch still null, which is why onResume guards for null.
        if (!ZiriUtil.checkPermissions(this, TAG, false, 0)) {
            return;
        }
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            finish();
            return;
        }
        initPreference();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setChecked notifies the listener only when the value actually changes, so a stored value
        // that differs from the switch is just written back unchanged.
        if (continueSwitch != null) {
            continueSwitch.setChecked(getSwitchState());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating picks the layout that matches the new orientation or window mode, and
        // rebinds the switch, image and text to the new views.
        initPreference();
    }

    /**
     * 页面初始化
     */
    public void initPreference() {
        MvLog.debug(TAG, "initPreference：isSquareScreen = " + IaUtils.isSquareScreen() + "isLandscape = " + IaUtils.isLandscape());
        // Layout priority is multi-window first, then square screen, then tablet, otherwise the
        // phone layout. The tablet gets its landscape layout only when it is neither in split mode
        // nor floating.
        if (isInMultiWindowMode()) {
            setContentView(R.layout.continue_dialog_settings_muti);
        } else if (IaUtils.isSquareScreen()) {
            setContentView(R.layout.continue_dialog_settings_square);
        } else {
            if (IaUtils.isTablet()) {
                if (IaUtils.isLandscape() && !VaUtils.isSplitMode(this) && !VaUtils.isFloatWindow(this)) {
                    setContentView(R.layout.continue_dialog_settings_tablet_land);
                } else {
                    setContentView(R.layout.continue_dialog_settings_tablet);
                }
            } else {
                setContentView(R.layout.continue_dialog_settings);
            }
        }
        continueSwitch = (Switch) findViewById(R.id.continue_switch);
        // The listener is attached after every inflation, because each re-inflation creates a new
        // switch.
        continueSwitch.setOnCheckedChangeListener(this::onCheckedChanged);
        ActivityUtil.setNotchViewListener(findViewById(R.id.container), this);
        // The safe-region adjustment is applied only in portrait.
        if (!IaUtils.isLandscape()) {
            ActivityUtil.setViewSafeRegion((LinearLayout) findViewById(R.id.cd_ll));
        }
        mImageView = findViewById(R.id.continue_dialog_iv);
        // This must run after mImageView is assigned, since it returns early when the view is
        // null.
        setImageViewParams();
        mTextView = (TextView) findViewById(R.id.tv3);
        // Locale.ROOT keeps the numbers 1 to 5 as plain ASCII digits whatever the device language
        // is.
        String string = String.format(Locale.ROOT, getString(R.string.continue_dialog_settings_tips_3),
                NUM_FOR_STRING_ONE, NUM_FOR_STRING_TWO, NUM_FOR_STRING_THREE, NUM_FOR_STRING_FOUR, NUM_FOR_STRING_FIVE);
        mTextView.setText(string);
    }

    /**
     * Makes the image square. On a tablet in landscape that is neither split nor floating, the
     * side is five grid columns plus the grid margin. On a split or floating tablet in landscape
     * it is half the real screen height, and in tablet portrait it is a third; a real height of
     * 2400 gives 1200 or 800. Phones get a third of the height on square screens or in portrait. A
     * non-square phone in landscape keeps the layout's own size.
     */
    private void setImageViewParams() {
        if (mImageView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        if (IaUtils.isTablet()) {
            HwColumnSystem columnSystem = new HwColumnSystem(this, 11);
            int width;
            if (IaUtils.isLandscape() && !VaUtils.isSplitMode(this) && !VaUtils.isFloatWindow(this)) {
                width = (int) columnSystem.getColumnWidth(PAD_LANDSCAPE_COLUME_SIZE_OF_IMAGEVIEW)
                        + columnSystem.getMargin();
            } else if (IaUtils.isLandscape()) {
                width = ScreenSizeUtil.getScreenRealHeight(this) / HALF;
            } else {
                width = ScreenSizeUtil.getScreenRealHeight(this) / THIRD;
            }
            layoutParams.height = width;
            layoutParams.width = width;
            mImageView.setLayoutParams(layoutParams);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }

        if (IaUtils.isSquareScreen()) {
            layoutParams.width = layoutParams.height = ScreenSizeUtil.getScreenRealHeight(this) / THIRD;
            mImageView.setLayoutParams(layoutParams);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (!IaUtils.isLandscape()) {
            layoutParams.width = layoutParams.height = ScreenSizeUtil.getScreenRealHeight(this) / THIRD;
            mImageView.setLayoutParams(layoutParams);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * get switch state from sharePreference.
     *
     * @return return the state of the switch.
     */
    private boolean getSwitchState() {
        // A missing key reads as false, so the switch starts off.
        return PlatformAppMgr.Storage.APP_SHARE.getBoolean("continue_dialog_switch", false);
    }

    @Override
    protected int getTitleId() {
        return R.string.continue_dialog_switch_title;
    }

    /**
     * Click the switch change state
     *
     * @param status true is open, false is close
     */
    private void onPreferenceClickContinueDialogSwitch(boolean status) {
        MvLog.debug(TAG, "onPreferenceClickContinueDialogSwitch onPreferenceClick-value : " + status);
        // The value is stored before the switch is set. Setting a switch to the state it already
        // has does not call the listener again, so this does not loop.
        if (status) {
            PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", true);
            continueSwitch.setChecked(true);
        } else {
            PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", false);
            continueSwitch.setChecked(false);
        }
    }

    /**
     * 监听开关事件
     *
     * @param buttonView 控件
     * @param isChecked  状态。true表示选中，false表示未选中
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the continue switch is handled, and any other button sharing this listener is
        // ignored.
        if (buttonView.getId() == R.id.continue_switch) {
            onPreferenceClickContinueDialogSwitch(isChecked);
        }
    }
}
