/*
 * Supplies the assistant settings screen with fixed resource ids, preference XML lists and
 * activity class names, as required by VaAssistantPreferenceInterface. getBannerLayoutId is the
 * only method whose result depends on the device: it checks AI-key support first and then the
 * tablet flag.
 */
package com.hihonor.magicvoice.voiceui.setting;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.interaction.api.setting.VaAssistantPreferenceInterface;

import java.util.ArrayList;
import java.util.List;

public class VaAssistantPreferenceImpl implements VaAssistantPreferenceInterface {
    @Override
    public int getAppNameId() {
        return R.string.app_name_R10;
    }

    @Override
    public int getUserAgreementTtileId() {
        return R.string.hivoice_user_agreement;
    }

    @Override
    public int getPrivacyAboutTtileId() {
        return R.string.hivoice_about_privacy_policy_title_R10;
    }

    @Override
    public ArrayList<Integer> getBannerLayoutId() {
        // Each call builds a new list, which stays empty when the AI key is unsupported, so
        // callers get no banner rather than null.
        ArrayList<Integer> mBannerLayouts = new ArrayList<>();
        if (PowerKeyUtils.isSupportAiKey()) {
            // This is checked only after AI-key support and picks the tablet banner layout over
            // the phone one.
            if (IaUtils.isTablet()) {
                mBannerLayouts.add(R.layout.magicvoice_setting_banner_layout_tablet);
            } else {
                mBannerLayouts.add(R.layout.magicvoice_setting_banner_layout);
            }
        }
        return mBannerLayouts;
    }

    @Override
    public List<Integer> getLandSubPreferenceLayout() {
        // Both layout getters return a new one-element list, landscape here and portrait below.
        List<Integer> layouts = new ArrayList<Integer>();
        layouts.add(R.xml.voice_assist_land_set);
        return layouts;
    }

    @Override
    public List<Integer> getPortSubPreferenceLayout() {
        List<Integer> layouts = new ArrayList<Integer>();
        layouts.add(R.xml.voice_assist_set);
        return layouts;
    }

    @Override
    public String getTitle() {
        // Resolves the same string as getAppNameId, through the shared application context.
        return IAssistantConfig.getInstance().getAppContext().getString(R.string.app_name_R10);
    }

    @Override
    public String getLicenseActivityName() {
        // These three activity names are plain strings, so renaming or moving a target activity
        // class means updating its string here.
        return "com.hihonor.magicvoice.voiceui.setting.EmptyLicenseActivity";
    }

    @Override
    public String getPrivacyActivityName() {
        return "com.hihonor.magicvoice.voiceui.guide.activity.MagicVoicePrivacyAboutActivity";
    }

    @Override
    public String getUserAgreementActivityName() {
        return "com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceUserAgreementActivity";
    }
}
