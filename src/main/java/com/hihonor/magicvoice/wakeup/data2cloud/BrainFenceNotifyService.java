/*
 * Reacts to a notification map from the receiver service base class. When the map's "content"
 * entry is the device-status fence name and the user-experience switch is on, it registers an
 * upload policy with PolicyService. The policy's start callback runs the cloud upload of cached
 * data on the shared thread pool. Its stop callback flags the running upload to cancel and removes
 * the policy receiver.
 */
package com.hihonor.magicvoice.wakeup.data2cloud;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.brain.AbstractReceiverService;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;

import java.util.Map;

public class BrainFenceNotifyService extends AbstractReceiverService {
    private static final String TAG = "BrainFenceNotifyService";
    private static final String FENCE = "DeviceStatusFence";

    @Override
    public void onNotify(Map map) {
        if (map == null) {
            MvLog.error(TAG, "onNotify. map is null");
            return;
        }
        String content = "";
        Object object = map.get("content");
        if (object instanceof String) {
            content = (String) object;
        }
        if (TextUtils.isEmpty(content)) {
            MvLog.error(TAG, "onNotify. content is null");
            return;
        }
        if (!PrivacyBaseUtil.isUserExperienceEnabled()) {
            MvLog.warn(TAG, "UserExperienceSwitch is off return;");
            return;
        }
        if (FENCE.equals(content)) {
            MvLog.error(TAG, "receiver DeviceStatusFence");
            init();
        }
    }

    /**
     * Each call replaces any receiver registered before, because registerPolicy unregisters an
     * existing one first.
     */
    private void init() {
        PolicyService.registerPolicy(IAssistantConfig.getInstance().getAppContext(),
            new PolicyService.PolicyCallback() {
                @Override
                public void start() {
                    MvLog.debug(TAG, "onNotify, enter start upload operate.");
                    PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                        Data2Cloud.getInstance().uploadDataToCloud(IAssistantConfig.getInstance().getAppContext());
                    }, "data2cloud");
                }

                @Override
                public void stop() {
                    MvLog.debug(TAG, "onNotify, receive exit message, stop upload operate.");
                    // Sets the cancel flag before unregistering, so the upload loop stops after
                    // its current file. No more broadcasts reach this callback until the next
                    // fence notification registers again.
                    PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                        Data2Cloud.getInstance().setCancelFlag(true);
                        PolicyService.unRegisterPolicy(IAssistantConfig.getInstance().getAppContext());
                    }, "data2cloud");
                }
            });
    }
}
