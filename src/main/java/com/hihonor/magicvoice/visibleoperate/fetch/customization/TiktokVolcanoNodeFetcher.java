/*
 * Finds voice-operable controls by walking the view tree depth-first. A comment-panel node resets
 * the list to one panel entry and sets a flag that suppresses later action entries. Any node in
 * the lower half of the screen that is taller than a quarter of the screen and has at least three
 * children is treated as the action bar. Its first three children are labelled, and a play or
 * pause entry is appended.
 */
package com.hihonor.magicvoice.visibleoperate.fetch.customization;

import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;

import java.util.Optional;

public class TiktokVolcanoNodeFetcher extends ShortVideoNodeFetcher {

    private static final String COMMENT_VIEW_CLASS_NAME = 
                "com.ss.android.ugc.live.comment.view.FixLinearLayout";

    /**
     * This flag persists on the instance, so a reused fetcher stays in comment-panel mode.
     */
    private boolean isHaveCommentView = false;

    @Override
    protected void traverseRootView(Optional<ViewNodeInfo> rootView) {
        if (rootView.isPresent()) {
            ViewNodeInfo viewNode = rootView.get();
            if (COMMENT_VIEW_CLASS_NAME.equals(viewNode.getViewClassName())) {
                NodeInfo nodeInfo = new NodeInfo(null);
                nodeInfo.setRect(viewNode.getLocationOnScreen());
                // view type of the comment panel
                nodeInfo.setViewType(14);
                // Entries found before the panel are discarded, leaving only the panel entry.
                nodeInfoList.clear();
                nodeInfoList.add(nodeInfo);
                isHaveCommentView = true;
                return;
            }
            if (!isHaveCommentView) {
                // With a screen height of 2400, the node must be taller than 600 and its top must
                // be at 1200 or below. Integer division truncates both thresholds.
                if (viewNode.getChildCount() >= 3 && 
                        viewNode.getHeight() > screenHeight / 4
                        && viewNode.getLocationOnScreen().top >= screenHeight / 2) {
                    viewNode.getChildAt(0).ifPresent(
                                        upView -> nodeInfoList.add(generateNodeInfo(upView, "点赞")));
                    viewNode.getChildAt(1).ifPresent(
                                        commentView -> nodeInfoList.add(
                                                generateNodeInfo(commentView, "评论")));
                    viewNode.getChildAt(2).ifPresent(
                                        shareView -> {
                                            nodeInfoList.add(generateNodeInfo(shareView, "分享"));
                                            nodeInfoList.add(generateNodeInfo(shareView, "转发"));
                                        });
                    // This runs once per matching container, so nested containers that also pass
                    // the test add extra play or pause entries.
                    generateStopAndStartButton();
                }
            }
            // Children are visited even after a match, including ones inside the panel-free
            // subtree.
            for (int i = 0; i < viewNode.getChildCount(); i++) {
                traverseRootView(viewNode.getChildAt(i));
            }
        }
    }
}
