/*
 * Answers VoiceMemo commands about the user's saved addresses. CheckStatus publishes which
 * addresses are saved into the voice dialog context, DisplayValueCard looks one address up, shows
 * it on a text card and speaks it, and JumpToSetting opens the address settings page.
 * Single-address lookups share the same steps: getTips validates the key and yields the card
 * label, ProfileUtil.queryYoYoCommuteConfig returns a Bundle, and the string stored under the key
 * is parsed into a ProfileAddress whose name is used. Only homeAddress and companyAddress pass
 * getTips; any other key makes these actions return 3.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.profile.ProfileText;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.ProfileAddress;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;

/**
 * 个人信息处理
 *
 */
public class ProfileActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "ProfileActionGroup";

    private static final String TEXTVIEW_1 = "textView1";

    private static final String TEXTVIEW_2 = "textView2";

    private static final String PROFILE_TTS_KEY = "profileTtsKey";

    private static final String ADDRESSSELECT_CARD_ID = "Profile";

    private static final String TIPS_ERROR = "keyError";

    private static final String POI_LIST_KEY = "poikey";

    private static final String CARD_SINGLE = "TextBfCard";

    /**
     * Application context taken when the instance is constructed and used for the card's title and
     * entry strings.
     */
    private Context context = IAssistantConfig.getInstance().getAppContext();

    @Override
    public void init(IntentionExecutorInterface.CallBack callBack) {
        super.init(callBack);

    }

    /**
     * 校验地址是否有值
     */
    @Action(name = "CheckStatus", nameSpace = "VoiceMemo")
    public int checkStatus(ProfileText profileText) {
        // An empty key reports all three addresses (home, company, parking) as booleans under the
        // Saved keys in the ClientMemoInfo context. An address counts as saved when its getter
        // returns non-null.
        if (TextUtils.isEmpty(profileText.getKey())) {
            //查询所有
            boolean checkHomeAddress = ProfileUtil.getHomeAddress() != null ? true : false;
            boolean checkCompanyAddress = ProfileUtil.getCompanyAddress() != null ? true : false;
            boolean checkParkingAddress = ProfileUtil.getParkingAddress() != null ? true : false;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("isHomeAddressSaved", checkHomeAddress);
            jsonObject.addProperty("isCompanyAddressSaved", checkCompanyAddress);
            jsonObject.addProperty("isParkingPositionSaved", checkParkingAddress);
            PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext("System",
                    "ClientMemoInfo", jsonObject));
        } else {
            //查询单个
            String tips = getTips(profileText);
            // The key must be homeAddress or companyAddress. For example, key parkingAddress
            // returns 3 here, even though the all-addresses branch above covers parking.
            if (tips.equals(TIPS_ERROR)) {
                return 3;
            }
            // A null config Bundle also returns 3. A key missing from the Bundle reads as an empty
            // string, which is then parsed.
            Bundle address = ProfileUtil.queryYoYoCommuteConfig();
            if (address == null) {
                return 3;
            }
            ProfileAddress profileAddress = ProfileUtil.parseAddress(address.getString(profileText.getKey(), ""));
            String addressName = "";
            if (profileAddress != null && profileAddress.getName() != null) {
                addressName = profileAddress.getName();
            }
            // isAddressSaved is true only for a non-empty parsed name; a null ProfileAddress or a
            // null name counts as not saved.
            boolean checkName = TextUtils.isEmpty(addressName) ? false : true;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("isAddressSaved", checkName);
            PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext("System",
                    "ClientMemoInfo", jsonObject));
        }
        return 0;

    }

    /**
     * 展示单个地址
     */
    @Action(name = "DisplayValueCard", nameSpace = "VoiceMemo")
    public int displayValueCard(ProfileText profileText) {
        String tips = getTips(profileText);
        if (tips.equals(TIPS_ERROR)) {
            return 3;
        }
        Bundle address = ProfileUtil.queryYoYoCommuteConfig();
        if (address == null) {
            return 3;
        }
        ProfileAddress profileAddress = ProfileUtil.parseAddress(address.getString(profileText.getKey(), ""));
        String addressName = "";
        if (profileAddress != null && profileAddress.getName() != null) {
            addressName = profileAddress.getName();
        }
        MvLog.debug(TAG, profileText.getKey() + " is " + addressName);
        if (addressName != null) {
            // The name is written into profileText so that showCard can read it for textView1. It
            // is also stored under profileTtsKey in the dialog's shared map before the card is
            // shown and the name is spoken.
            profileText.setValue(addressName);

            //存入sharedMap
            sharedDataMap.put(PROFILE_TTS_KEY, addressName);
            showCard(profileText, CARD_SINGLE);
            sendTextToSpeak(addressName);
        }
        return 0;

    }


    /**
     * 展示地址
     */
    public void showCard(ProfileText profileText, String cardType) {
        MvLog.debug(TAG, "profileText.getValue(): " + profileText.getValue());
        // Only CARD_SINGLE builds a card: textView1 shows the address name, textView2 shows the
        // label from getTips, and textView3 is bound to isCanClickManyTimes with the value true.
        // Any other card type is logged and nothing is sent to the UI.
        switch (cardType) {
            case CARD_SINGLE:
                //家/公司地址卡片
                MvLog.debug(TAG, "地址卡片");
                DisplayCardPayload displayCardPayload = DisplayCardBuilder.builder()
                        .setTemplateName(CARD_SINGLE)
                        .setCardTitle(context.getString(R.string.manual_hw_assistant_title_cn))
                        .setCardTitleId(ADDRESSSELECT_CARD_ID)
                        .setCardTitleImg("ic_memory_location")
                        .setEntryClickValue(context.getString(R.string.contact_card_confirm_text))
                        .addAttrMapper(TEXTVIEW_1, TEXTVIEW_1)
                        .addAttrMapper(TEXTVIEW_2, TEXTVIEW_2)
                        .addAttrMapper("textView3", "isCanClickManyTimes")
                        .addDataMapper(TEXTVIEW_1, profileText.getValue())
                        .addDataMapper(TEXTVIEW_2, getTips(profileText))
                        .addDataMapper("isCanClickManyTimes", "true")
                        .build();
                sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
                break;
            default:
                MvLog.error(TAG, "card type is not right, cardType = " + cardType);
        }
    }


    /**
     * 跳转到配置地址页面
     */
    @Action(name = "JumpToSetting", nameSpace = "VoiceMemo")
    public int jumpToSettings(Payload payload) {
        // The float view is removed before the settings page is started.
        removeFloatView();
        MvLog.info(TAG, "jumpToProfileSetting: while find no address");
        ProfileUtil.startProfileSettings(IAssistantConfig.getInstance().getAppContext());
        return 0;
    }


    /**
     * 解析展示的名字
     */
    private String getTips(ProfileText profileText) {
        String tips = "";
        // Maps the key to the card label. An empty key, or any key other than homeAddress and
        // companyAddress, yields TIPS_ERROR, which checkStatus and displayValueCard compare
        // against to reject the request with 3.
        if (TextUtils.isEmpty(profileText.getKey())) {
            tips = TIPS_ERROR;
            return tips;
        }
        switch (profileText.getKey()) {
            case "homeAddress":
                tips = "你的家";
                break;
            case "companyAddress":
                tips = "你的公司";
                break;
            default:
                tips = TIPS_ERROR;
                MvLog.error(TAG, "key is not right, key = " + profileText.getKey());
                break;
        }
        return tips;
    }

    @Override
    public void clear() {
        super.clear();
    }

}
