/*
 * Holds one session, a queue of directives and a result source type. The list constructor copies
 * the directives into a new LinkedList-backed deque in list order, so later changes to the
 * caller's list don't reach it. The copy constructor instead shares the same deque object, so
 * directives removed through one DirectiveSet are also gone from the other.
 */
package com.hihonor.magicvoice.phoneaction.intentionexecutor;

import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.Session;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * DirectiveSet
 *
 */
public class DirectiveSet {
    /**
     * 当前的 session 对象
     */
    private Session session;

    /**
     * 含有的 HeaderPayload 列表
     */
    private Deque<HeaderPayload> allDirectives;

    /**
     * 当前需要返回的结果，用于VoiceKit动作时，comm回复焦点等信息
     */

    private int resultSourceType;

    /**
     * DirectiveSet 的构造方法
     *
     * @param session session 对象
     * @param directives HeaderPayload 列表
     * @param resultSourceType 当前需要返回的结果，用于VoiceKit动作时，comm回复焦点等信息
     */
    public DirectiveSet(Session session, List<HeaderPayload> directives, int resultSourceType) {
        this.session = session;
        this.allDirectives = convertListToDeque(directives);
        this.resultSourceType = resultSourceType;

    }

    /**
     * DirectiveSet 的构造方法
     *
     * @param directive DirectiveSet对象
     */
    public DirectiveSet(DirectiveSet directive) {
        this.session = directive.session;
        this.allDirectives = directive.allDirectives;
        this.resultSourceType = directive.resultSourceType;
    }

    private Deque<HeaderPayload> convertListToDeque(List<HeaderPayload> resultList) {
        Deque<HeaderPayload> allDirectives = new LinkedList<>();
        // A null list throws NullPointerException here, and an empty list yields an empty deque.
        for (HeaderPayload directive : resultList) {
            allDirectives.add(directive);
        }
        return allDirectives;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Returns the live deque rather than a copy, so a caller that polls it consumes directives for
     * every DirectiveSet sharing it.
     */
    public Deque<HeaderPayload> getAllDirectives() {
        return allDirectives;
    }

    public int getResultSourceType() {
        return resultSourceType;
    }
}
