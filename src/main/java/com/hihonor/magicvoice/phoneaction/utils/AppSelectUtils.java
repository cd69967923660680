/*
 * Remembers and reports which media app the user picked for each media type. checkInstalledApp
 * reads the stored choice through DefaultAppUtils under the key from getDefaultAppKey(mediaType),
 * and pushes either that one package or every installed candidate into the voice dialog context.
 * saveAppSelectResult writes under the same key, so once a choice is saved, later checks report a
 * single app. buildAppSelectCard turns a payload of candidate apps into an indexed list card, and
 * getSelectIndex turns a tap on that card into the selection text sent back as a spoken command.
 * Every method uses the application context from IAssistantConfig, and the class keeps no state of
 * its own.
 */
package com.hihonor.magicvoice.phoneaction.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectListPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectResult;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.Base64BitmapUtil;
import com.hihonor.magicvoice.phonebase.util.DefaultAppUtils;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppSelectUtils {
    private static final String TAG = "AppSelectUtils";

    private AppSelectUtils() {
    }

    /**
     * 本地查询最近选择的应用
     *
     * @param mediaType mediaType
     */
    public static void checkInstalledApp(String mediaType) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String key = DefaultAppUtils.getDefaultAppKey(mediaType);
        String defaultApp = DefaultAppUtils.getDefaultApp(key);
        MvLog.debug(TAG, "get defaultApp: " + defaultApp);
        List<String> installedApps = new ArrayList<>();
        // The stored choice is used only while it is still installed. An empty value or an
        // uninstalled package falls through to the full list of installed candidates for the same
        // key.
        if (!TextUtils.isEmpty(defaultApp) && PackageUtil.isAppInstalled(context, defaultApp)) {
            // 有最近选择的安装包，直接跳转对应平台
            installedApps.add(defaultApp);
            MvLog.debug(TAG, "user default app");
        } else {
            installedApps = DefaultAppUtils.getAppListInstalled(key);
        }
        MvLog.debug(TAG, "installedApps size:" + installedApps.size());
        // An empty list is still sent, which gives a playerCapability array with no entries.
        sendAppInfoToDm(installedApps, mediaType);
    }

    /**
     * Builds {mediaType, playerCapability: [{appName, packageName}, ...]} in input order and
     * pushes it as the Media/PlayerInfoResult voice context. App names are looked up per package
     * at send time.
     */
    private static void sendAppInfoToDm(List<String> packageNames, String mediaType) {
        MvLog.info(TAG, "sendPlayerInfoToDm");
        JsonObject data = new JsonObject();
        data.addProperty("mediaType", mediaType);
        JsonArray playerCapability = new JsonArray();
        for (String packageName : packageNames) {
            String appName = PackageUtil.getApplicationName(IAssistantConfig.getInstance().getAppContext(),
                packageName);
            JsonObject app = new JsonObject();
            app.addProperty("appName", appName);
            app.addProperty("packageName", packageName);
            playerCapability.add(app);
        }
        data.add("playerCapability", playerCapability);
        PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext("Media", "PlayerInfoResult", data));
    }

    /**
     * 构造多应用选择卡片
     *
     * @param payload    卡片数据
     * @param cardTitle  卡片标题ID
     * @return DisplayCardPayload
     */
    public static DisplayCardPayload buildAppSelectCard(AppSelectPayload payload, String cardTitle) {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        DisplayCardBuilder builder = DisplayCardBuilder.builder().setTemplateName("AppSelectListCard");
        // One pic entry and one list-data entry are added for each app, so the two lists stay
        // aligned by position and the card index follows payload order.
        for (AppSelectPayload.AppInfo appInfo : payload.getAppInfos()) {
            BitmapDrawable bitmapDrawable = null;
            Map<String, String> map = new HashMap<>();
            String appName = appInfo.getAppName();
            Drawable drawable = PackageUtil.getApplicationIcon(appContext, appInfo.getPackageName());
            if (drawable instanceof BitmapDrawable) {
                bitmapDrawable = (BitmapDrawable) drawable;
            }
            map.put("appName", appName);
            Bitmap bitmap = null;
            if (bitmapDrawable != null) {
                bitmap = bitmapDrawable.getBitmap();
            }
            String icon = null;
            // Icons that are not a BitmapDrawable give a null icon. The null is still added so
            // that later rows do not shift onto the wrong picture.
            if (bitmapDrawable != null) {
                icon = Base64BitmapUtil.bitmapToBase64(bitmap);
            }
            builder.addPicList(icon);
            builder.addListData(map);
        }
        builder.setCardTitleId(cardTitle)
            .setCardTitle(appContext.getString(R.string.application_selection))
            .setCardTitleImg("icon_magic")
            .addAttrMapper("textView1", "appName")
            .setIsNeedShowIndex(true);
        return builder.build();
    }

    /**
     * 用户点击具体应用拼接数字并回传给端侧
     *
     * @param payload payload
     * @return 触摸卡片后的语音指令
     */
    public static String getSelectIndex(AppSelectListPayload payload) {
        // Returns null when no index was given, so the caller gets no spoken command.
        if (TextUtils.isEmpty(payload.getIndex())) {
            MvLog.error(TAG, "SelectCard Click Error: index is null");
            return null;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The index is inserted into a localized template. Locale.ROOT keeps number formatting
        // independent of the device locale.
        String select = String.format(Locale.ROOT, context.getString(R.string.to_select_card_text),
            payload.getIndex());
        MvLog.debug(TAG, "select:" + select);
        return select;
    }

    /**
     * 保存用户选择的应用
     *
     * @param mediaType mediaType
     * @param result 用户选择的结果
     */
    public static void saveAppSelectResult(String mediaType, AppSelectResult result) {
        if (result == null) {
            return;
        }
        // A null result or a blank package leaves the stored default unchanged.
        if (TextUtils.isEmpty(result.getPackageName())) {
            return;
        }
        MvLog.debug(TAG, "saveAppSelectResult: " + result.getPackageName());
        DefaultAppUtils.setDefaultApp(DefaultAppUtils.getDefaultAppKey(mediaType), result.getPackageName());
    }
}
