package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.IaConstants;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.AbstractLockBaseActivity;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.BottomSwitchInterface;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.input.InputFragment;
import com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom.MicBottomFragment;

/**
 * 全屏主界面：底部在麦克风栏与键盘输入栏之间切换
 */
public class IassistantFsActivity extends AbstractLockBaseActivity implements BottomSwitchInterface {
    private static final String TAG = "IassistantFsActivity";

    private final MainPageButtonReceiver mainPageButtonReceiver = new MainPageButtonReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvLog.info(TAG, "onCreate");
        setContentView(R.layout.voiceui_pages_iassistant_fs_activity);
        // 锁屏上拉起时显示在锁屏之上
        setStateAndShowWhenLocked(KeyguardUtil.isKeyguardLocked());
        if (savedInstanceState == null) {
            addFragmentToActivity(new MicBottomFragment(this), R.id.fs_bottom_container);
        }
        mainPageButtonReceiver.registerButtonReceiverIfNeed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MemoryCache.put(IaConstants.PERF_KEY_NAME_IS_RESUMED, true);
    }

    @Override
    protected void onPause() {
        MemoryCache.put(IaConstants.PERF_KEY_NAME_IS_RESUMED, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mainPageButtonReceiver.unRegisterButtonReceiver(this);
        super.onDestroy();
    }

    @Override
    public void switch2MicBottom() {
        MvLog.info(TAG, "switch2MicBottom");
        replaceBottom(new MicBottomFragment(this));
    }

    @Override
    public void switch2InputBottom(String prefixText, short inputType) {
        MvLog.info(TAG, "switch2InputBottom");
        InputFragment inputFragment = new InputFragment(this);
        Bundle bundle = new Bundle();
        bundle.putString("notify_edit_content_key", prefixText);
        bundle.putShort("current_interaction_key", inputType);
        inputFragment.setArguments(bundle);
        replaceBottom(inputFragment);
    }

    private void replaceBottom(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fs_bottom_container, fragment)
                .commitAllowingStateLoss();
    }
}
