/*
 * Turns an incoming deep-link intent into state that other code reads through the getters until
 * clearLink resets it. An /open link stores only the target page, while /skill and /agent links
 * build a fresh DeepLinkModel from the query parameters. When a /skill link carries no usable
 * query, a service-resource request runs in the background. Its reply later fills the stored
 * model's name and prompt and notifies the registered OnResourceFetchListeners. Every accepted
 * link also sends one analytics event with the session id and space code.
 */
package com.hihonor.magicvoice.startup.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.Singletons;
import com.hihonor.magicvoice.phonebase.hos.HosManager;
import com.hihonor.magicvoice.phonebase.hos.bean.ResponseData;
import com.hihonor.magicvoice.phonebase.report.ha.HAReporter;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.SmartMediaUtil;
import com.hihonor.magicvoice.voiceui.bean.chips.UniModel;
import com.hihonor.magicvoice.voiceui.util.HosUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Obtained through getInstance, so all callers share one set of parsed-link fields. Each newly
 * parsed link overwrites only the fields its path sets.
 */
public class SchemeManager implements Singletons.IRecyclableSingleton {
    /**
     * path
     */
    public static final String PATH_OPEN = "/open";

    public static final String PATH_SKILL = "/skill";

    public static final String PATH_AGENT = "/agent";

    /**
     * param key
     */
    private static final String PARAM_PAGE = "page";

    private static final String PARAM_SERVICE_ID = "serviceId";

    private static final String PARAM_SERVICE_NAME = "serviceName";

    private static final String PARAM_AGENT_ID = "sysAgentId";

    private static final String PARAM_QUERY = "query";

    private static final String PARAM_SPACE_CODE = "spaceCode";

    /**
     * macro
     */
    private static final String MACRO_SERVICE_NAME = "__SERVICENAME__";

    private static final String MACRO_AGENT_SERVICE_NAME = "__AGENTSERVICENAME__";

    private static final String MACRO_QUERY = "__QUERY__";

    /**
     * deeplink url
     */
    private static final String DEEPLINK_URL = "yoyo://com.hihonor.magicvoice";

    /**
     * event id
     */
    private static final String EVENT_DEEPLINK = "887001010007";

    /**
     * key
     */
    private static final String KEY_SESSION_ID = "sessionId";

    private static final String KEY_SPACE_CODE = "spaceCode";

    private static final String TAG = "SchemeManager";

    /**
     * Path of the last parsed link. It is assigned before the path is checked, so it still holds
     * an unknown path after parseDeeplink has returned false for it.
     */
    private String mAction;

    /**
     * Set only by /open links and null when the page parameter is missing. A later /skill or
     * /agent link leaves it unchanged.
     */
    private String mDstPage;

    /**
     * Rebuilt for each /skill or /agent link. processUniResource later updates this same object in
     * place, so readers may see its name and query change after parsing.
     */
    private DeepLinkModel mModel;

    public interface OnResourceFetchListener {
        void onResourceFetched();
    }

    /**
     * Called from notifyObservers while this list is being iterated. A listener that adds or
     * removes listeners inside onResourceFetched would modify the ArrayList during that iteration.
     */
    private List<OnResourceFetchListener> mListeners = new ArrayList<>();

    /**get instance
     * @return SchemeManager
     */
    public static SchemeManager getInstance() {
        return Singletons.of(SchemeManager.class);
    }

    /**
     * 解析deeplink并报埋点
     * @param intent intent
     * @return deeplink是否合法
     */
    public boolean parseDeeplink(Intent intent) {
        // Rejects a null intent, missing data, a data string without the deep-link prefix, or a
        // null path. For example, a data string with the prefix plus "/skill?serviceId=abc" gives
        // type 0, no query, and a getUniResource("abc") call.
        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String uriStr = intent.getDataString();
        // A plain prefix test on the raw data string, made before the path and query are read from
        // the parsed Uri.
        if (TextUtils.isEmpty(uriStr) || !uriStr.startsWith(DEEPLINK_URL)) {
            return false;
        }

        mAction = uri.getPath();
        if (mAction == null)  {
            return false;
        }
        switch (mAction) {
            case PATH_OPEN:
                mDstPage = uri.getQueryParameter(PARAM_PAGE);
                MvLog.info(TAG, "parseDeeplink -> action: open, page: " +  mDstPage);
                break;
            case PATH_SKILL:
            case PATH_AGENT:
                String serviceId = uri.getQueryParameter(PARAM_SERVICE_ID);
                String serviceName = uri.getQueryParameter(PARAM_SERVICE_NAME);
                String agentId = uri.getQueryParameter(PARAM_AGENT_ID);
                String query = uri.getQueryParameter(PARAM_QUERY);
                String spaceCode = uri.getQueryParameter(PARAM_SPACE_CODE);
                // For this agent id on a device without cloud support, the link falls back to the
                // "Normal" agent with an empty name and query. On a /skill link that empty query
                // then passes the isEmpty test below, so the resource fetch runs.
                if ("DIAGLOG_INTO_PIECES".equals(agentId)) {
                    if (!SmartMediaUtil.isCloudSupportDialogPieces()) {
                        agentId = "Normal";
                        serviceName = "";
                        query = "";
                    }
                }
                mModel = new DeepLinkModel();
                mModel.setServiceId(serviceId);
                mModel.setSysAgentId(agentId);
                mModel.setSpaceCode(spaceCode);
                // The placeholder macros mean no real name was substituted, so the model's name
                // stays unset. A missing parameter (null) is still passed to the setter.
                if (!MACRO_AGENT_SERVICE_NAME.equals(serviceName) && !MACRO_SERVICE_NAME.equals(serviceName)) {
                    mModel.setServiceName(serviceName);
                }
                // An empty string is stored as the query. Only null and the unsubstituted macro
                // are skipped.
                if (query != null && !MACRO_QUERY.equals(query)) {
                    mModel.setQuery(query);
                }
                if (PATH_SKILL.equals(mAction)) {
                    mModel.setType(0);
                    // The fetch only completes later through a callback. Callers must register a
                    // listener to learn when the name and query arrive.
                    if (TextUtils.isEmpty(query) || MACRO_QUERY.equals(query)) {
                        // 只处理技能，云端下发query为空
                        getUniResource(serviceId);
                    }
                } else {
                    mModel.setType(1);
                }
                MvLog.info(TAG, "parseDeeplink -> action: " + mAction +
                        ", type: " + mModel.getType() + ", serviceId: " + serviceId +
                        ", serviceName: " + serviceName + ", agentId: " + agentId +
                        ", query: " + query + ", spaceCode: " + spaceCode);
                break;
            default:
                return false;
        }
        // Only links that reach a known path are reported. Every early return above skips the
        // report.
        reportOnDeeplink();
        return true;
    }

    /**
     * Sends one request whose JSON holds a single-element "serviceUids" list and the device info.
     * An empty id sends nothing. A failure is only logged, so the model keeps the values taken
     * from the link.
     */
    private void getUniResource(String serviceId) {
        MvLog.info(TAG, "getUniResource: " + serviceId);
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        List<String> uidList = new ArrayList<>();
        uidList.add(serviceId);
        param.put("serviceUids", uidList);
        param.put("deviceInfo", HosUtil.generateDeviceInfo());
        HosManager.request("sms_resource_serviceUid", JsonUtil.toJson(param), new HosManager.HosCallback() {
            @Override
            public void onSuccess(ResponseData data) {
                processUniResource(data);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                MvLog.error(TAG, "getUniResource.onFail -> code: " + errorCode + ", msg: " + errorMessage);
            }
        });
    }

    private void processUniResource(ResponseData data) {
        // Reads mModel when the reply arrives, not when the request was sent. After clearLink
        // nothing happens. If a newer link has replaced the model, matching uses the newer model's
        // service id.
        DeepLinkModel deepLinkModel = mModel;
        if (deepLinkModel == null) {
            return;
        }
        List<UniModel> models = HosUtil.parseModels(data.getResources());
        for (UniModel model : models) {
            // Takes the first resource whose uid matches and whose filter reason is 0, updates the
            // model, and notifies once. If no resource matches, listeners are not called.
            if (TextUtils.equals(model.getServiceUid(), deepLinkModel.getServiceId()) &&
                    model.getFilterReason() == 0) {
                deepLinkModel.setServiceName(model.getName());
                deepLinkModel.setQuery(model.getPrompt());
                notifyObservers();
                break;
            }
        }
    }

    private void notifyObservers() {
        for (OnResourceFetchListener listener : mListeners) {
            listener.onResourceFetched();
        }
    }

    public String getAction() {
        return mAction;
    }

    public String getDstPage() {
        return mDstPage;
    }

    public DeepLinkModel getModel() {
        return mModel;
    }

    @Override
    public boolean canRecycle(String key) {
        return false;
    }

    /**
     * Clears only the parsed-link fields. Registered listeners stay attached.
     */
    public void clearLink() {
        MvLog.info(TAG, "clearLink");
        mAction = null;
        mDstPage = null;
        mModel = null;
    }

    /**
     * 增加获取到资源后的监听回调
     * @param listener listener
     */
    public void addOnResourceFetchListener(OnResourceFetchListener listener) {
        MvLog.debug(TAG, "addOnResourceFetchListener");
        // Duplicates are detected with equals, so the same listener is notified once per fetch.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * 删除获取到资源后的监听回调
     * @param listener listener
     */
    public void removeOnResourceFetchListener(OnResourceFetchListener listener) {
        MvLog.debug(TAG, "removeOnResourceFetchListener");
        mListeners.remove(listener);
    }

    /**
     * 启动voice way深度链，上报
     */
    private void reportOnDeeplink() {
        // Reads whatever model is stored. An /open link parsed after a /skill link, with no
        // clearLink between them, reports the earlier link's space code. An empty string is sent
        // only when no model exists.
        String spaceCode = mModel != null ? mModel.getSpaceCode() : "";
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        map.put(KEY_SPACE_CODE, spaceCode);
        HAReporter.report(EVENT_DEEPLINK, map);
    }
}
