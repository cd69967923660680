/*
 * Combines the results of the DirectivesManagerInterface implementations that VoiceServiceLoader
 * loads once, with no default classes, in the constructor. preCheckDirectives first returns an
 * empty list for a message from a stale round. Otherwise it merges the managers' pre-directives by
 * header key and puts any unlock-screen payload at the front of the result.
 */
package com.hihonor.magicvoice.phoneaction.intentionexecutor;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.intentionexecutor.DirectivesManagerInterface;
import com.hihonor.magicvoice.phonebase.intentionexecutor.PreDirective;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * directivesManager.
 */
public class DirectivesManager implements DirectivesManagerInterface {
    private static final String TAG = "DirectivesManager";

    /**
     * asset名
     */
    private static final String ASSET_NAME = "com.dorbebex.hiassistant.platform.base.module.DirectivesManagerInterface";

    private List<DirectivesManagerInterface> directivesManagers = new ArrayList<>();

    /**
     * 加载所有 DirectivesManagerInterface 实现.
     */
    public DirectivesManager() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        List<DirectivesManagerInterface> serviceList = new VoiceServiceLoader<>(DirectivesManagerInterface.class)
                .getServiceList(appContext, ASSET_NAME, Collections.emptyList());
        if (serviceList == null) {
            MvLog.warn(TAG, "DirectivesManager list is null");
            return;
        }
        directivesManagers.addAll(serviceList);
    }

    @Override
    public List<PreDirective> preCheckDirectives(VoiceKitMessage message, List<HeaderPayload> payloads) {
        String checkId = message.getSession().getCheckId();
        // An empty check id skips the round check; a non-empty id that differs from the current
        // VoiceSession id marks an earlier round, and that message gets no directives.
        if (!TextUtils.isEmpty(checkId) && !checkId.equals(VoiceSession.getCheckId())) {
            MvLog.warn(TAG, "check id is not same with the current round, return");
            return new ArrayList<>();
        }
        // LinkedHashMap keeps first-seen order, and putIfAbsent keeps the first pre-directive for
        // a repeated header key, so a manager earlier in the list wins over a later one.
        Map<String, PreDirective> map = new LinkedHashMap<>();
        for (DirectivesManagerInterface directivesManager : directivesManagers) {
            for (PreDirective value : directivesManager.preCheckDirectives(message, payloads)) {
                map.putIfAbsent(value.getHeaderPayload().getHeaderKey(), value);
            }
        }
        List<PreDirective> result = new ArrayList<>(map.values());
        // Only the first UserInteraction.UnlockScreen payload is used. It is built straight from
        // the payload and added even when a manager already returned a pre-directive with that
        // key.
        payloads.stream()
                .filter(payload -> Objects.equals(payload.getHeaderKey(), "UserInteraction.UnlockScreen"))
                .findFirst().ifPresent(unlockPayload -> {
                    result.add(0, PreDirective.build(unlockPayload));
                });
        return result;
    }
}
