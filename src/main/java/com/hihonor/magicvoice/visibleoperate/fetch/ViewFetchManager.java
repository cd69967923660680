/*
 * Serves as a singleton front end for reading what can be operated on a given activity's screen.
 * Listener registration is forwarded to ContentSensorFetchManager. syncFetchVisibleInfo
 * synchronously fetches a Bundle describing the visible view tree, parses its root ViewNodeInfo
 * with ContentParseManager, and turns the parse result into a JSON string with HotWordUtil. The
 * caller's flag picks either the full hotword form or the shorter result form.
 */
package com.hihonor.magicvoice.visibleoperate.fetch;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.contentsensor.ActivityStateListener;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;
import com.hihonor.magicvoice.visibleoperate.parse.ContentParseManager;
import com.hihonor.magicvoice.visibleoperate.parse.ParseResultBean;
import com.hihonor.magicvoice.visibleoperate.utils.HotWordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class ViewFetchManager {
    private static final String TAG = "ViewFetchManager";

    private ViewFetchManager() {

    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes exactly one instance.
     */
    private static class SingletonHolder {
        private static final ViewFetchManager INSTANCE = new ViewFetchManager();
    }

    public static ViewFetchManager getInstance() {
        return ViewFetchManager.SingletonHolder.INSTANCE;
    }

    /**
     * register listener.
     *
     * @param listener listener
     */
    public void registerContentSensor(ActivityStateListener listener) {
        // Null listeners are ignored with a warning and never reach ContentSensorFetchManager.
        if (listener == null) {
            MvLog.warn(TAG, "registerContentSensor listener null, return");
            return;
        }

        ContentSensorFetchManager.getInstance().register(listener);
    }

    /**
     * unregister listener.
     *
     * @param listener listener
     */
    public void unregisterContentSensor(ActivityStateListener listener) {
        if (listener == null) {

            MvLog.warn(TAG, " unregisterContentSensor listener null, return");
            return;
        }

        ContentSensorFetchManager.getInstance().unregister(listener);
    }

    /**
     * 根据activity， 同步获取当前页面可用操作
     *
     * @param activity      activity
     * @param isNeedFullInfo 是否需要返回全量数据
     * @return Optional<String>
     */
    public Optional<String> syncFetchVisibleInfo(ComponentName activity, boolean isNeedFullInfo) {
        // activity must be non-null, because it is dereferenced for the log before any other work.
        MvLog.debug(TAG, "VoiceControl : syncFetchVisibleInfo componentName: "
                + activity.toString()
                + ", isNeedFullInfo"
                + isNeedFullInfo);

        long begTime = System.currentTimeMillis();

        Context context = IAssistantConfig.getInstance().getAppContext();
        Optional<Bundle> resultBundle =
                ContentSensorFetchManager.getInstance()
                        .syncFetchVisibleInfo(context.getPackageName(), activity);

        Optional<String> resultInfo = Optional.empty();
        if (resultBundle.isPresent()) {
            Bundle result = resultBundle.get();
            // The class loader is set so that getParcelable can rebuild ViewNodeInfo from this
            // module's classes and not the Bundle's default loader.
            result.setClassLoader(ViewNodeInfo.class.getClassLoader());
            ViewNodeInfo rootInfo = result.getParcelable("viewNodeInfo");
            Optional<ParseResultBean> parseResult =
                    ContentParseManager.getInstance().startParseViewNode(rootInfo);
            // The list holds at most one parse result, and it is empty when parsing yields
            // nothing.
            List<ParseResultBean> parseResultList = Collections.synchronizedList(new ArrayList<>());
            if (parseResult.isPresent()) {
                parseResultList.add(parseResult.get());
            }

            // When no bundle came back, this branch is skipped and an empty Optional is returned.
            if (isNeedFullInfo) {
                resultInfo = HotWordUtil.bulidHotwordsFullInfoJsonStr(parseResultList);
            } else {
                resultInfo = HotWordUtil.result2JsonStr(parseResultList);
            }
        }

        MvLog.debug(TAG, "VoiceControl : syncFetchVisibleInfo result = " + resultInfo);

        long endTime = System.currentTimeMillis();
        // The elapsed time covers the fetch, the parse and the JSON conversion.
        MvLog.error(TAG, "VoiceControl: parse total time = " + (endTime - begTime) + "ms");
        return resultInfo;
    }
}
