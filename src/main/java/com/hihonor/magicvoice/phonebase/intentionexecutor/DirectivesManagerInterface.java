/*
 * Screens incoming directives before execution and wraps the ones kept as PreDirective objects.
 * The message-level overload pulls the NLP and dialog-status payloads out of a VoiceKitMessage and
 * forwards them to the payload-level overload. That overload's default keeps nothing, so
 * implementations override it to do the real filtering.
 */
package com.hihonor.magicvoice.phonebase.intentionexecutor;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理类接口
 */
public interface DirectivesManagerInterface {

    /**
     * 事件过滤
     *
     * @param nlpPayload       NLP payload
     * @param dialogStatusPayload DialogStatus payload
     * @param directives          指令集合
     * @return 通过初筛的指令
     */
    default List<PreDirective> preCheckDirectives(Payload nlpPayload, Payload dialogStatusPayload,
                                                  List<HeaderPayload> directives) {
        // The default keeps no directives, so an implementer that does not override this drops
        // every directive whenever a message is present.
        return new ArrayList<>();
    }

    /**
     * 事件过滤
     *
     * @param voiceKitMessage 完整数据
     * @param directives     指令集合
     * @return 通过初筛的指令
     */
    default List<PreDirective> preCheckDirectives(VoiceKitMessage voiceKitMessage,
                                                  List<HeaderPayload> directives) {
        if (voiceKitMessage != null) {
            // Either lookup may return null; the matching payload is then passed on as null rather
            // than ending the check.
            HeaderPayload nlpVoicePayload = voiceKitMessage.getVoicePayload("DialogInfo", "NLPRecognizer");
            Payload nlpPayload = nlpVoicePayload != null ? nlpVoicePayload.getPayload() : null;
            HeaderPayload statusVoicePayload = voiceKitMessage.getVoicePayload("DialogInfo", "DialogStatus");
            Payload dialogStatusPayload =
                    statusVoicePayload != null ? statusVoicePayload.getPayload() : null;
            return preCheckDirectives(nlpPayload, dialogStatusPayload, directives);
        } else {
            // Without a message nothing is filtered and each directive is wrapped as it is. The
            // list must be non-null here because it is iterated directly.
            List<PreDirective> preDirectiveList = new ArrayList<>();
            for (HeaderPayload headerPayload : directives) {
                preDirectiveList.add(PreDirective.build(headerPayload));
            }
            return preDirectiveList;
        }
    }
}
