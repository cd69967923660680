/*
 * Runs a singleton that switches an accessibility service into and out of a touch-explore "click
 * to read" mode, and while in it turns a hover-enter on a screen node into accessibility focus
 * plus a read request to the player listener. Every mode switch, timeout and delayed focus action
 * is a message on one EnhanceHandler, and a newer request cancels the pending one of the same
 * kind. Read-state callbacks schedule enter and exit. processAccessibilityEvent filters each event
 * through preProcessEvent, picks a node (falling back to a remembered candidate), and focuses it
 * in performActionAndExit, which posts the read and schedules the exit 300 ms later. A 90 s
 * timeout leaves the mode and sends a null read if nothing is picked. focusedNode,
 * shouldFocusedNode, isProcessing and isInTouchMode are shared between the public entry points and
 * the handler's callbacks.
 */
package com.hihonor.magicvoice.selectreader.service;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Rect;
import android.os.Message;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnHoverFloatBallListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnReadStateListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnSelectParserListener;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnSelectPlayerListener;
import com.hihonor.magicvoice.selectreader.util.AccessibilityNodeInfoUtils;
import com.hihonor.magicvoice.selectreader.util.AccessibilityUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 选择悬浮控制者，负责触摸探索悬浮模式的切换
 */
public class TouchController implements OnReadStateListener {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TouchController instance;
    /**
     * Written only through setInTouchMode from changMode, and read by event filtering and handler
     * callbacks.
     */
    private volatile boolean isInTouchMode = false;

    /**
     * View ids of this app's own floating ball and hint views, compared with the hovered node's
     * resource name in processFloatBall and isFloatingHint.
     */
    private static final String FLOAT_BALL_VIEW_LAYOUTID = "com.hihonor.magicvoice:id/float_parent_layout";
    private static final String FLOAT_HINT_VIEW_LAYOUTID = "com.hihonor.magicvoice:id/float_hint_layout";
    private static final String FLOAT_HINT_BALL_TEXTVIEW_LAYOUTID =
            "com.hihonor.magicvoice:id/tv_float_ball_hint";
    private static final String FLOAT_HINT_BALL_BUTTON_LAYOUTID =
            "com.hihonor.magicvoice:id/btn_float_ball_hint_got_it";
    private static final String FLOAT_HINT_BALL_LAYOUT_LAYOUTID =
            "com.hihonor.magicvoice:id/layout_float_panel_hint";
    /**
     * Id of the panel's hand icon; a hover enter or exit on it sets isContainPanelHoverEvent,
     * which drops events for 500 ms.
     */
    private static final String FLOAT_PANEL_HAND_LAYOUT_ID = "com.hihonor.magicvoice:id/iv_click_to_read";
    private static final String PACKAGE_NAME = "com.hihonor.magicvoice";
    /**
     * Held weakly: once the service is collected, getAccessibilityService returns empty,
     * isFloating reports false and changMode passes null to AccessibilityUtils.
     */
    private final WeakReference<AccessibilityService> accessibilityService;
    /**
     * Set by performActionAndExit and cleared by TOUCH_CLEAR_FOCUSED or by leaving touch mode;
     * while true, preProcessEvent drops every event.
     */
    private volatile boolean isProcessing = false;
    private static final int TOUCH_EXPLORE_ENTER = 1;
    private static final int TOUCH_EXPLORE_EXIT = 2;

    // 清理touch超时
    private static final int TOUCH_EXPLORE_NOT_CLICKED_EXIT = 3;

    // 清理focused
    private static final int TOUCH_CLEAR_FOCUSED = 4;

    // 清理点击没有聚焦
    private static final int TOUCH_CLICKED_BUT_NOT_FOCUSED = 5;

    // 清理panel的hover事件
    private static final int MESSAGE_CLEAR_HOVER_FLAG = 6;

    // panel的hover事件重置循环时间
    private static final int PANEL_GENERATE_HOVER_EVENT_DURATION = 500;
    /**
     * Also used as the handler's name in the constructor.
     */
    private static final String TAG = "TouchController";

    /**
     * touchExploreMode持续的时间，在此时间后，还没有数据，则手动退出touchExploreMode
     */
    private static final int TOUCH_EXPLORE_DURATION = 90000;

    /**
     * touchExploreMode持续的时间，在此时间后，服务还没有读则手动退出touchExploreMode
     */
    private static final int TOUCH_HIGHLIGHT_DURATION = 300;

    /**
     * touchExploreMode持续的时间，在此时间后，服务还没有读则手动退出touchExploreMode
     */
    private static final int TOUCH_HIGHLIGHT_DURATION_ENSURE = 200;

    /**
     * 用于延迟的runnable间隔
     */
    private static final int TOUCH_ACTION_INTERVAL = 100;

    /**
     * Matched with contains, so any class name that begins with this text, such as
     * "android.view.ViewGroup", counts as a plain view.
     */
    private static final CharSequence VIEW_NAME = "android.view.View";

    /**
     * Carries all the delayed actions; each message code is removed before it is re-sent where
     * only the latest request should survive.
     */
    private final EnhanceHandler mEnhanceHandler;

    private OnHoverFloatBallListener hoverFloatBallListener;

    private OnSelectPlayerListener selectPlayerListener;

    private OnSelectParserListener selectParserListener;

    /**
     * Fallback node collected from non-focusable hovered nodes with visible children, used by
     * readEmpty; cleared on every exit path.
     */
    private AccessibilityNodeInfo shouldFocusedNode;

    /**
     * Last node given accessibility focus and sent to the player; changMode clears its focus and
     * nulls it when leaving touch mode.
     */
    private AccessibilityNodeInfo focusedNode;

    /**
     * True until 500 ms after the last hover on the panel hand icon.
     */
    private boolean isContainPanelHoverEvent;

    /**
     * The handler routes every message to handleMessage.
     */
    private TouchController(final AccessibilityService service) {
        accessibilityService = new WeakReference<>(service);
        mEnhanceHandler = EnhanceHandler.createThreadHandler(TAG, this::handleMessage);
    }

    /**
     * getInstance
     *
     * @param service AccessibilityService
     * @return TouchController
     */
    public static TouchController getInstance(AccessibilityService service) {
        // Only the first call's service is kept; later calls return the existing instance whatever
        // service they pass, until clearInstance runs.
        if (instance == null) {
            synchronized (TouchController.class) {
                if (instance == null) {
                    MvLog.debug(TAG,"create touchcontroller instance,service: " + service);
                    instance = new TouchController(service);
                }
            }
        }
        return instance;
    }

    /**
     * clearInstance
     */
    public static void clearInstance() {
        MvLog.debug(TAG,"clear touchcontroller instance");
        // Stops the handler so pending enter, exit and timeout messages never fire, then drops the
        // instance so the next getInstance builds a new one with a fresh handler.
        if (instance != null) {
            instance.clearMsg();
        }
        instance = null;
    }

    private void handleMessage(Message message) {
        switch (message.what) {
            case TOUCH_EXPLORE_ENTER:
                // No-op when already in touch mode, because isForce is false.
                changMode(true, false);
                break;
            case TOUCH_EXPLORE_EXIT:
                // Forgets the fallback candidate so the next session does not reuse a node from
                // this one.
                shouldFocusedNode = null;
                changMode(false, false);
                break;
            case TOUCH_CLEAR_FOCUSED:
                // Unblocks hover processing as well as clearing focus; the node comes as obj when
                // readEmpty sent it, and is absent when overTime sent the message, so the last
                // focused node is cleared instead.
                isProcessing = false;
                if (message.obj instanceof AccessibilityNodeInfo) {
                    ((AccessibilityNodeInfo) message.obj)
                        .performAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
                } else if (focusedNode != null) {
                    focusedNode.performAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
                } else {
                    MvLog.info(TAG,"clear focused with null node");
                }
                break;
            case TOUCH_CLICKED_BUT_NOT_FOCUSED:
                // obj is the hovered source queued 100 ms earlier by processAccessibilityEvent.
                if (message.obj instanceof AccessibilityNodeInfo) {
                    readEmpty((AccessibilityNodeInfo) message.obj);
                }
                break;
            case MESSAGE_CLEAR_HOVER_FLAG:
                isContainPanelHoverEvent = false;
                break;
            // Fires after the 90 s timeout with no node picked: leaves touch mode and sends a null
            // read to the player.
            case TOUCH_EXPLORE_NOT_CLICKED_EXIT:
                MvLog.info(TAG,"change mode with not clicked");
                shouldFocusedNode = null;
                if (isInTouchMode()) {
                    changMode(false, false);
                    selectPlayerListener.onSelectParseAndRead((AccessibilityNodeInfo) null);
                }
                break;
            default:
                MvLog.info(TAG,"not valid message");
                break;
        }
    }

    private void setInTouchMode(boolean isInTouchMode) {
        this.isInTouchMode = isInTouchMode;
    }

    private boolean isInTouchMode() {
        return isInTouchMode;
    }

    @Override
    public void onReadStateChanged(boolean isClickToReadState) {
        MvLog.info(TAG,"onReadStateChanged, isClickToReadState: " + isClickToReadState);
        // Repeated notifications of the current mode are ignored, except that a repeated enter
        // drops a pending exit.
        if (isClickToReadState == isInTouchMode()) {
            MvLog.info(TAG,"onReadStateChanged, is already in mode: " + isClickToReadState);
            if (isClickToReadState) {
                mEnhanceHandler.removeMessages(TOUCH_EXPLORE_EXIT);
            }
            return;
        }
        // Enter is sent at once and cancels any pending exit and timeout; exit waits 200 ms, so an
        // enter within that window cancels it. Example: exit at t=0 and enter at t=150 leave the
        // mode unchanged.
        if (isClickToReadState) {
            mEnhanceHandler.removeMessages(TOUCH_EXPLORE_EXIT);
            // 取消解析时touch模式退出message
            mEnhanceHandler.removeMessages(TOUCH_EXPLORE_NOT_CLICKED_EXIT);
            mEnhanceHandler.sendMessage(TOUCH_EXPLORE_ENTER);
        } else {
            mEnhanceHandler.removeMessages(TOUCH_EXPLORE_ENTER);
            mEnhanceHandler.sendMessageDelayed(TOUCH_EXPLORE_EXIT, TOUCH_HIGHLIGHT_DURATION_ENSURE);
        }
    }

    @Override
    public void overTime() {
        MvLog.info(TAG,"onReadStateChanged, overTime ");
        // Sent in both branches and without obj, so after 300 ms the handler clears focus on
        // focusedNode and resets isProcessing.
        mEnhanceHandler.sendMessageDelayed(TOUCH_CLEAR_FOCUSED, TOUCH_HIGHLIGHT_DURATION);
        // 要求是触摸模式则需要设置假设解析挂死的延迟处理，否则当做点击
        if (isInTouchMode()) {
            // Already in touch mode: restarts the 90 s timeout instead of re-entering.
            mEnhanceHandler.removeMessages(TOUCH_EXPLORE_EXIT);
            // 取消解析时touch模式退出message
            mEnhanceHandler.removeMessages(TOUCH_EXPLORE_NOT_CLICKED_EXIT);
            ensureExitTouchExploreMode(TOUCH_EXPLORE_DURATION);
        } else {
            // Not in touch mode here, so this passes the equality check and sends
            // TOUCH_EXPLORE_ENTER.
            onReadStateChanged(true);
        }
    }

    /**
     * The hover-ball and parser listeners are only used after a null check through Optional.
     */
    public void setHoverFloatBallListener(OnHoverFloatBallListener hoverFloatBallListener) {
        this.hoverFloatBallListener = hoverFloatBallListener;
    }

    public void setSelectPlayerListener(OnSelectPlayerListener selectPlayerListener) {
        this.selectPlayerListener = selectPlayerListener;
    }

    public void setSelectParserListener(OnSelectParserListener selectParserListener) {
        this.selectParserListener = selectParserListener;
    }

    /**
     * enterHover
     */
    public void enterHover() {
        MvLog.debug(TAG,"enter hover");
        changMode(true, true);
    }

    /**
     * exitHover
     */
    public void exitHover() {
        // Forced exit: clears focus, resets isProcessing and reapplies the service info even if
        // already out of the mode.
        MvLog.debug(TAG,"exit hover");
        shouldFocusedNode = null;
        changMode(false, true);
    }

    /**
     * Debounces panel hovers: each call re-arms the clear message, so the flag stays true until
     * 500 ms after the last hover. Example: hovers at 0 and 300 ms clear it at 800 ms.
     */
    private void setContainPanelHoverEvent() {
        MvLog.info(TAG,"setContainPanelHoverEvent");
        isContainPanelHoverEvent = true;
        if (mEnhanceHandler.hasMessages(MESSAGE_CLEAR_HOVER_FLAG)) {
            mEnhanceHandler.removeMessages(MESSAGE_CLEAR_HOVER_FLAG);
        }
        // 不包含时持续发送hoverEvent的时间
        mEnhanceHandler.sendMessageDelayed(MESSAGE_CLEAR_HOVER_FLAG, PANEL_GENERATE_HOVER_EVENT_DURATION);
    }

    /**
     * Only hover enter and exit on the hand icon count; other events and views leave the flag
     * unchanged.
     */
    private void processPanelHoverEvent(AccessibilityEvent event, AccessibilityNodeInfo accessibilityNodeInfo) {
        final String viewId = accessibilityNodeInfo.getViewIdResourceName();
        if (viewId != null && viewId.equals(FLOAT_PANEL_HAND_LAYOUT_ID)) {
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER
                || event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_EXIT) {
                setContainPanelHoverEvent();
            }
        }
    }

    /**
     * Returns true when the event is consumed here. Only hover-enter events from the service's own
     * package are examined: the ball leaves the mode at once and notifies the listener; any hint
     * view is consumed, but only its button gets a click; other own-package views return false and
     * go on to normal focus handling.
     */
    private boolean processFloatBall(AccessibilityEvent event, AccessibilityNodeInfo source) {
        if (isFloating(event) && event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
            if (FLOAT_BALL_VIEW_LAYOUTID.equals(source.getViewIdResourceName())) {
                MvLog.debug(TAG, "click on float ball");
                mEnhanceHandler.sendMessage(TOUCH_EXPLORE_EXIT);
                Optional.ofNullable(hoverFloatBallListener)
                    .ifPresent(listener -> listener.onHoverFloatBallClicked());
            } else if (isFloatingHint(source) && event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
                if (FLOAT_HINT_BALL_BUTTON_LAYOUTID.equals(source.getViewIdResourceName())) {
                    MvLog.debug(TAG, "click on float hint");
                    // 点击"好的"，即取消帮助提示功能
                    source.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            } else {
                MvLog.info(TAG, "not float ball event");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Compares the service's package name with the event's, so only events from this app's own
     * windows count as floating.
     */
    private boolean isFloating(AccessibilityEvent event) {
        if (!getAccessibilityService().isPresent()) {
            MvLog.error(TAG, "get isFloating, but accessAbility service release");
            return false;
        }

        CharSequence serviceClassName = getAccessibilityService().get().getPackageName();
        return StringUtils.equals(serviceClassName, event.getPackageName());
    }

    /**
     * True for any of the four hint view ids.
     */
    private boolean isFloatingHint(AccessibilityNodeInfo source) {
        return (FLOAT_HINT_VIEW_LAYOUTID.equals(source.getViewIdResourceName())
            || FLOAT_HINT_BALL_LAYOUT_LAYOUTID.equals(source.getViewIdResourceName())
            || FLOAT_HINT_BALL_TEXTVIEW_LAYOUTID.equals(source.getViewIdResourceName()))
            || FLOAT_HINT_BALL_BUTTON_LAYOUTID.equals(source.getViewIdResourceName());
    }

    /**
     * processAccessibilityEvent
     *
     * @param event AccessibilityEvent
     */
    public void processAccessibilityEvent(AccessibilityEvent event) {
        // Ends touch mode on a gesture-end, drops events without a source or filtered by
        // preProcessEvent, then focuses and reads the hovered node, defers it, or falls back to
        // readEmpty.
        if (event == null) {
            MvLog.debug(TAG,"accessibilityEvent is null");
            return;
        }

        // Checked before the source lookup, so it works even when the event has no source node.
        if (event.getEventType() == AccessibilityEvent.TYPE_GESTURE_DETECTION_END && isInTouchMode()) {
            mEnhanceHandler.sendMessage(TOUCH_EXPLORE_EXIT);
            Optional.ofNullable(hoverFloatBallListener)
                .ifPresent(listener -> listener.onHoverFloatBallDoubleClicked());
            return;
        }

        final AccessibilityNodeInfo source = event.getSource();
        if (source == null) {
            MvLog.debug(TAG,"accessibilityNodeInfo is null");
            return;
        }

        // True means the event is dropped.
        if (preProcessEvent(event, source)) {
            return;
        }

        MvLog.debug(TAG,"onAccessibilityEvent intercept");

        // 拦截正常事件流程
        mEnhanceHandler.removeMessages(TOUCH_CLICKED_BUT_NOT_FOCUSED);
        // Non-focusable node: it may become the fallback candidate, and 100 ms later readEmpty
        // runs on it. Each new event cancels the pending message first, so only the last such
        // hover within 100 ms is acted on.
        if (!AccessibilityNodeInfoUtils.shouldFocus(source)) {
            MvLog.info(TAG,"onAccessibilityEvent not focused");
            adaptShouldFocusProblem(source);
            mEnhanceHandler.sendMessageDelayed(TOUCH_CLICKED_BUT_NOT_FOCUSED, source, TOUCH_ACTION_INTERVAL);
        } else if (focusedNode != null && focusedNode.equals(source)) {
            MvLog.info(TAG,"onAccessibilityEvent equals to last focus node");
            readEmpty(focusedNode);
        } else {
            MvLog.info(TAG,"onAccessibilityEvent intercept in");
            // viewGroup无内容也可以被聚焦
            if (StringUtils.contains(source.getClassName(), VIEW_NAME)
                && StringUtils.isEmpty(source.getText())
                && StringUtils.isEmpty(source.getContentDescription())) {
                // A plain view with no text or description is deferred like a non-focusable node.
                mEnhanceHandler.sendMessageDelayed(TOUCH_CLICKED_BUT_NOT_FOCUSED, source, TOUCH_ACTION_INTERVAL);
            } else {
                // Must be set before performActionAndExit, which focuses and reads this field.
                focusedNode = source;
                performActionAndExit();
            }
        }
    }

    /**
     * Returns true when the event must be dropped. The panel hover check runs first, so hovers on
     * the hand icon are recorded even outside touch mode.
     */
    private boolean preProcessEvent(AccessibilityEvent event, AccessibilityNodeInfo source) {
        processPanelHoverEvent(event, source);
        if (isContainPanelHoverEvent) {
            MvLog.debug(TAG,"onAccessibilityEvent:isContainPanelHoverEvent");
            return true;
        }
        if (!isInTouchMode()) {
            MvLog.debug(TAG,"onAccessibilityEvent not in touch mode");
            return true;
        }

        if (processFloatBall(event, source)) {
            MvLog.debug(TAG,"onAccessibilityEvent in selectreader float ball");
            return true;
        }
        // Only hover-enter events reach the focus logic.
        if (event.getEventType() != AccessibilityEvent.TYPE_VIEW_HOVER_ENTER) {
            MvLog.debug(TAG,"onAccessibilityEvent not hover event: "
                    + AccessibilityEvent.eventTypeToString(event.getEventType()));
            return true;
        }
        if (isProcessing) {
            MvLog.debug(TAG,"onAccessibilityEvent is in processing");
            return true;
        }

        return false;
    }

    /**
     * Walks from the node itself up through its parents and returns the first web view found, or
     * null.
     */
    private AccessibilityNodeInfo getParentWebViewIfExist(AccessibilityNodeInfo focusedNode) {
        if (focusedNode == null) {
            MvLog.info(TAG,"getParentWebViewIfExist focusedNode is null");
            return null;
        }

        if (isWebViewNodeInfo(focusedNode)) {
            MvLog.info(TAG,"getParentWebViewIfExist focusedNode is web view");
            return focusedNode;
        }

        AccessibilityNodeInfo parentInfo = focusedNode.getParent();
        while (parentInfo != null) {
            if (isWebViewNodeInfo(parentInfo)) {
                return parentInfo;
            }
            parentInfo = parentInfo.getParent();
        }

        return null;
    }

    /**
     * A node counts as a web view only if its class name contains "WebView" and it exposes
     * ACTION_NEXT_HTML_ELEMENT.
     */
    private boolean isWebViewNodeInfo(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return false;
        }
        CharSequence className = nodeInfo.getClassName();
        if (StringUtils.isEmpty(className)) {
            return false;
        }

        if (!StringUtils.contains(className, "WebView")) {
            return false;
        }

        List<AccessibilityNodeInfo.AccessibilityAction> actionList = Optional.of(nodeInfo.getActionList())
            .orElseGet(() -> Collections.emptyList());
        return actionList.stream()
            .anyMatch(action -> action.getId() == AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT
                .getId());
    }

    /**
     * Focus order matters: if the node is itself the web view, its first child is focused;
     * otherwise the web view ancestor is focused first. The node itself is focused last in both
     * cases.
     */
    private void performActionAndExit() {
        isProcessing = true;

        // 获取webViewInfo，Info索引从0开始
        AccessibilityNodeInfo webViewNodeInfo = getParentWebViewIfExist(focusedNode);

        MvLog.debug(TAG,"onAccessibilityEvent perform result webViewInfo: " + webViewNodeInfo
                + "onAccessibilityEvent perform result focusedNode: " + focusedNode);

        if (webViewNodeInfo != null) {
            if (focusedNode == webViewNodeInfo) {
                AccessibilityNodeInfo child = webViewNodeInfo.getChild(0);
                if (child != null) {
                    MvLog.info(TAG,"onAccessibilityEvent perform result firstChild: "
                        + child.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS));
                }
            } else {
                MvLog.info(TAG,"onAccessibilityEvent perform result webView: "
                    + webViewNodeInfo.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS));
            }
        }

        // focusedNode is non-null here, as both callers set it just before.
        boolean result = focusedNode.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        MvLog.info(TAG,"onAccessibilityEvent perform result: " + result);
        // The runnable reads focusedNode when it runs, not when it is posted.
        mEnhanceHandler.post(new EnhanceRunnable("focusedNodeCallBack") {
            @Override
            public void doRun() {
                selectPlayerListener.onSelectParseAndRead(focusedNode);
            }
        });
        mEnhanceHandler.removeMessages(TOUCH_EXPLORE_EXIT);
        // 取消解析时touch模式退出message
        mEnhanceHandler.removeMessages(TOUCH_EXPLORE_NOT_CLICKED_EXIT);
        // isProcessing stays true until this exit (or a clear-focus message) resets it, so hovers
        // in the next 300 ms are dropped.
        mEnhanceHandler.sendMessageDelayed(TOUCH_EXPLORE_EXIT, TOUCH_HIGHLIGHT_DURATION);
    }

    /**
     * Keeps the first candidate and replaces it whenever the new node's bounds do not enclose the
     * old ones. Example: last (0,0,100,100), new (10,10,50,50) gives left 10 > 0, so replaced; new
     * (0,0,200,200) encloses it and is ignored.
     */
    private void adaptShouldFocusProblem(AccessibilityNodeInfo info) {
        if (!AccessibilityNodeInfoUtils.hasVisibleChildren(info)) {
            return;
        }

        if (shouldFocusedNode == null) {
            shouldFocusedNode = info;
        } else {
            Rect currentBounds = new Rect();
            info.getBoundsInScreen(currentBounds);
            Rect lastBounds = new Rect();
            shouldFocusedNode.getBoundsInScreen(lastBounds);

            // 本次聚焦节点的边界需要不是上一次聚焦节点边界的子集
            if (currentBounds.left > lastBounds.left
                || currentBounds.top > lastBounds.top
                || currentBounds.bottom < lastBounds.bottom
                || currentBounds.right < lastBounds.right) {
                shouldFocusedNode = info;
            }
        }
    }

    /**
     * With a candidate, reads it as if it were focused; otherwise the touch is treated as a blank
     * area.
     */
    private void readEmpty(AccessibilityNodeInfo source) {
        if (shouldFocusedNode != null) {
            focusedNode = shouldFocusedNode;
            performActionAndExit();
        } else {
            // Restarts the 90 s timeout because nothing is read.
            ensureExitTouchExploreMode(TOUCH_EXPLORE_DURATION);
            // 聚焦后长时间没有getFocus的，视为空白区域
            if (source != null) {
                source.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                // Highlight lasts 300 ms; the clear message also resets isProcessing.
                mEnhanceHandler.sendMessageDelayed(TOUCH_CLEAR_FOCUSED, source, TOUCH_HIGHLIGHT_DURATION);
            }
            // 空白区域按下时，关闭播放
            Optional.ofNullable(selectParserListener)
                .ifPresent(listener -> listener.onSelectEmpty());
        }
    }

    /**
     * Remove-then-send leaves one pending timeout, and each call restarts its countdown.
     */
    private void ensureExitTouchExploreMode(int delay) {
        mEnhanceHandler.removeMessages(TOUCH_EXPLORE_NOT_CLICKED_EXIT);
        mEnhanceHandler.sendMessageDelayed(TOUCH_EXPLORE_NOT_CLICKED_EXIT, delay);
    }

    /**
     * isForce skips the already-in-mode check.
     */
    private void changMode(boolean isClickToReadState, boolean isForce) {
        if (!isForce && isClickToReadState == isInTouchMode()) {
            MvLog.debug(TAG,"changMode, is already in mode: " + isClickToReadState);
            return;
        }
        MvLog.info(TAG,"changMode : " + isClickToReadState);
        setInTouchMode(isClickToReadState);
        AccessibilityService service = null;
        if (getAccessibilityService().isPresent()) {
            service = getAccessibilityService().get();
        }
        AccessibilityUtils.changeServiceInfo(service, isClickToReadState);

        // On exit the last node loses focus and is forgotten, so a later hover on it is not taken
        // as a repeat.
        if (!isClickToReadState && focusedNode != null) {
            focusedNode.performAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
            focusedNode = null;
        }
        if (!isClickToReadState) {
            isProcessing = false;
        } else {
            // Entering starts the 90 s timeout.
            ensureExitTouchExploreMode(TOUCH_EXPLORE_DURATION);
        }
    }

    /**
     * Wraps the weak reference so callers test presence instead of null.
     */
    private Optional<AccessibilityService> getAccessibilityService() {
        if (accessibilityService.get() != null) {
            return Optional.of(accessibilityService.get());
        } else {
            MvLog.debug(TAG,"getAccessibilityService error, service release");
            return Optional.empty();
        }
    }

    /**
     * clearMsg
     */
    private void clearMsg() {
        // Drops pending messages and quits the handler; the instance cannot schedule anything
        // afterwards, so clearInstance discards it.
        if (mEnhanceHandler != null) {
            mEnhanceHandler.removeCallbacksAndMessages();
            mEnhanceHandler.quit();
        }
    }
}
