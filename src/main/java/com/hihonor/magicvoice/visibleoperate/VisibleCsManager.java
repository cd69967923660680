/*
 * Implements VisibleInterface as a singleton that hands each call to the static
 * VoiceControlManager. init registers, and release unregisters. request fetches the current screen
 * description as JSON, parses it into VisibleInfoResultBean and adds the package and visible id.
 * execute runs a visible intent and turns its JSON reply into an integer error code.
 */
package com.hihonor.magicvoice.visibleoperate;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.visibleoperate.bean.VisibleInfoBean;
import com.hihonor.magicvoice.visibleoperate.bean.VisibleInfoResultBean;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class VisibleCsManager implements VisibleInterface {
    private static final String TAG = "VisibleCsManager";

    private static final String VISIBLE_ID = "visibleId";

    private VisibleCsManager() {}

    public static VisibleCsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init() {
        // 注册
        MvLog.info(TAG, "init");
        VoiceControlManager.register(IAssistantConfig.getInstance().getAppContext());
    }

    /**
     * 获取当前的界面信息
     *
     * @param packageName  包名
     * @param activityName activity名称
     * @return VisibleInfoBean
     */
    @Override
    public Optional<VisibleInfoBean> request(String packageName, String activityName) {
        // The activity name goes in under "visibleId". fetchVisibleInfo writes its result into
        // this same Bundle, so the id can be read back from getResult further down.
        Bundle getParams = new Bundle();
        getParams.putString(VISIBLE_ID, activityName);
        // 调用接口获取屏幕上面的action列表
        Bundle getResult = VoiceControlManager.fetchVisibleInfo(getParams);
        // VoiceControlManager fills this key even on failure, with an error result, so the empty
        // check catches only a missing or empty string.
        if (!getResult.containsKey(VoiceControlManager.KEY_FETCH_RESULT)
            || TextUtils.isEmpty(getResult.getString(VoiceControlManager.KEY_FETCH_RESULT))) {
            MvLog.error(TAG, "empty visibleInfo");
            return Optional.empty();
        }
        String visibleInfo = getResult.getString(VoiceControlManager.KEY_FETCH_RESULT);
        MvLog.info(TAG, "fetchVisibleInfo: " + visibleInfo);
        VisibleInfoResultBean resultBean = GsonUtils.toBean(visibleInfo, VisibleInfoResultBean.class);
        if (resultBean == null) {
            MvLog.error(TAG, "empty resultBean");
            return Optional.empty();
        }
        MvLog.info(TAG, "request errorCode=" + resultBean.getErrorCode());
        MvLog.info(TAG, "request result=" + resultBean.getResult());
        // A non-zero errorCode or a missing result both yield an empty Optional; only errorCode 0
        // with a result returns data.
        if (resultBean.getErrorCode() != 0 || resultBean.getResult() == null) {
            return Optional.empty();
        }
        resultBean.getResult().setForegroundPackageName(packageName);
        // Bundle.getString with a default gives "" when activityName was null, so the bean never
        // receives a null id.
        resultBean.getResult().setVisibleId(getResult.getString(VISIBLE_ID, ""));
        MvLog.debug(TAG, "visible info: {" + visibleInfo + "}");
        return Optional.of(resultBean.getResult());
    }

    /**
     * 执行指令动作
     *
     * @param visibleIntent visibleIntent
     * @return 返回错误码
     */
    @Override
    public int execute(JsonObject visibleIntent) {
        // 1 is the generic failure here, returned for empty intent text, an empty reply or a reply
        // with no readable integer "errorCode". Otherwise the reply's own code is returned.
        MvLog.debug(TAG, "execute: " + visibleIntent.toString());
        if (TextUtils.isEmpty(visibleIntent.toString())) {
            return 1;
        }
        String executeResult = VoiceControlManager.executeVisibleIntent(visibleIntent);
        if (TextUtils.isEmpty(executeResult)) {
            MvLog.error(TAG, "empty retJson");
            return 1;
        }
        try {
            JSONObject json = new JSONObject(executeResult);
            int errorCode = json.getInt("errorCode");
            MvLog.info(TAG, "execute code=" + errorCode);
            return errorCode;
        } catch (JSONException jsonException) {
            MvLog.error(TAG, "execute JSONException");
            return 1;
        }
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // 反注册
        MvLog.info(TAG, "release");
        VoiceControlManager.unregister();
    }

    /**
     * Every package and version is accepted; nothing is checked.
     */
    @Override
    public boolean isSupport(String packageName, long versionCode) {
        return true;
    }

    private static class SingletonHolder {
        private static final VisibleCsManager INSTANCE = new VisibleCsManager();
    }
}
