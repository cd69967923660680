/*
 * Runs one parse of accessibility content at a time, either of the windows around a selected point
 * or of a single focused node. Each request cancels the running task, removes queued runnables
 * from mParseHandler, tags the new work with a nanoTime-based id and posts a runnable that calls
 * mParseTask.start. When AppAdapterFactory supplies an adapter that needs a delay, its preAdapt
 * runs at once and start is posted after getDelayMillis. Both listeners are stored on the single
 * shared ParseTask.
 */
package com.hihonor.magicvoice.selectreader.parser;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Point;
import android.view.accessibility.AccessibilityNodeInfo;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.selectreader.floatpanel.listener.OnSelectParserListener;
import com.hihonor.magicvoice.selectreader.parser.adapter.AppAdapter;
import com.hihonor.magicvoice.selectreader.parser.adapter.factory.AppAdapterFactory;

import java.util.Optional;

/**
 * Overview: 解析者
 *
 */
public class NodeParser {
    static final String TAG = "NodeParser";

    /**
     * One task shared by all requests, so cancel always targets whichever parse was started last.
     */
    private final ParseTask mParseTask = new ParseTask();

    private final EnhanceHandler mParseHandler =
            EnhanceHandler.createThreadHandler(TAG);

    /**
     * 解析窗口信息
     *
     * @param service     服务
     * @param selectPoint 选择点
     */
    public void parse(final AccessibilityService service, Point selectPoint) {
        // Cancel the running task, then clear the queue, so only the newest request can reach
        // start.
        mParseTask.cancel();
        // The id is passed both to EnhanceRunnable and to start, which ties the posted work to
        // this request.
        final String taskId = String.valueOf(System.nanoTime());
        MvLog.info(TAG, "prepare Task:" + taskId);
        mParseHandler.removeCallbacksAndMessages();
        Optional<AppAdapter> discardEntrance = AppAdapterFactory.create();
        if (!discardEntrance.isPresent()) {
            postRunnable(service, selectPoint, taskId);
        } else if (discardEntrance.get().isNeedDelay()) {
            // preAdapt runs synchronously on the caller's thread, before the delay begins.
            discardEntrance.get().preAdapt(service, selectPoint);
            mParseHandler.postDelayed(
                    new EnhanceRunnable(taskId) {
                        @Override
                        public void doRun() {
                            // getWindows is read when the delayed runnable runs, not when parse
                            // was called.
                            mParseTask.start(taskId, service.getWindows(), selectPoint);
                        }
                    },
                    discardEntrance.get().getDelayMillis());
        } else {
            postRunnable(service, selectPoint, taskId);
        }
    }

    private void postRunnable(AccessibilityService service, Point selectPoint, String taskId) {
        mParseHandler.post(
                new EnhanceRunnable(taskId) {
                    @Override
                    public void doRun() {
                        // Windows are fetched when the runnable runs, after any earlier queued
                        // work was removed.
                        mParseTask.start(taskId, service.getWindows(), selectPoint);
                    }
                });
    }

    /**
     * 解析焦点节点
     *
     * @param focusedNode 焦点节点
     */
    public void parse(final AccessibilityNodeInfo focusedNode) {
        mParseTask.cancel();
        final String taskId = String.valueOf(System.nanoTime());
        MvLog.info(TAG, "prepare focused Task:" + taskId);
        mParseHandler.removeCallbacksAndMessages();

        mParseHandler.post(
                new EnhanceRunnable(taskId) {
                    @Override
                    public void doRun() {
                        // The node captured here is the one passed in; no copy is made before the
                        // runnable runs.
                        mParseTask.start(taskId, focusedNode);
                    }
                });
    }

    /**
     * 退出
     */
    public void quit() {
        // Cancel the task first, then quit the handler so no queued parse starts afterwards.
        mParseTask.cancel();
        mParseHandler.quit();
        MvLog.info(TAG, "quit");
    }

    /**
     * 设置解析监听器
     *
     * @param listener 监听
     */
    public void setOnParseListener(OnParseListener listener) {
        // The field is written directly and applies to parses started later; so does the selection
        // listener below.
        mParseTask.mListener = listener;
    }

    /**
     * 设置选词监听器
     *
     * @param listener 选词监听器
     */
    public void setOnSelectParserListener(OnSelectParserListener listener) {
        mParseTask.setOnSelectParserListener(listener);
    }

    /**
     * Overview:  解析监听器
     *
     */
    public interface OnParseListener {
        /**
         * 解析应用
         */
        int ACTION_PARSE_APP = 0;
        /**
         * 解析节点
         */
        int ACTION_PARSE_NODE = 1;
        /**
         * 解析完成
         */
        int ACTION_PARSE_FINISH = 2;

        /**
         * 返回解析节点结果
         *
         * @param word   单词
         * @param action 行动
         */
        void onParseNodeResult(String word, int action);
    }
}
