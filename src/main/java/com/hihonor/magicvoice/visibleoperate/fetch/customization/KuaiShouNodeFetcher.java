/*
 * Finds voice-operable controls on a short-video screen by walking the view tree depth-first. A
 * node of the comment-panel class yields a single panel entry and sets a flag that stops action
 * entries for the rest of the walk. Earlier entries stay in the list. Otherwise a tall, narrow
 * container with at least six children is treated as the action bar, and its children 1 to 4 are
 * labelled. A follow-button node adds a follow entry plus a play or pause entry.
 */
package com.hihonor.magicvoice.visibleoperate.fetch.customization;

import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;

import java.util.Optional;

public class KuaiShouNodeFetcher extends ShortVideoNodeFetcher { 

    private static final String COMMENT_VIEW_CLASS_NAME = 
                "com.kwai.component.tabs.panel.widget.TabsPanelSafeViewPager";

    private static final String FOLLOW_VIEW_CLASS_NAME = 
                "com.kwai.slide.play.detail.rightactionbar.follow.element.FollowButtonView";

    /**
     * Once set, this flag stays true for the instance's lifetime, suppressing every later
     * action-bar and follow entry.
     */
    private boolean isHaveCommentView = false;

    private static final int NODE_DEFAULT_HEIGHT = 3;

    private static final int DEFAULT_CHILD_COUNT = 6;

    private static final int CHILD_INDEX_1 = 1;

    private static final int CHILD_INDEX_2 = 2;

    private static final int CHILD_INDEX_3 = 3;

    private static final int CHILD_INDEX_4 = 4;

    @Override
    protected void traverseRootView(Optional<ViewNodeInfo> rootView) {
        if (rootView.isPresent()) {
            ViewNodeInfo viewNode = rootView.get();
            if (COMMENT_VIEW_CLASS_NAME.equals(viewNode.getViewClassName())) {
                NodeInfo nodeInfo = new NodeInfo(null);
                nodeInfo.setRect(viewNode.getLocationOnScreen());
                // view type of the comment panel
                nodeInfo.setViewType(14);
                nodeInfoList.add(nodeInfo);
                isHaveCommentView = true;
                // Returning here skips the panel's own children, but sibling subtrees are still
                // visited by the caller's loop.
                return;
            }
            // The container needs height at least three times its width; for example, a node 120
            // wide needs height of 360 or more and at least six children. Child 0 is not labelled.
            if (!isHaveCommentView && viewNode.getChildCount() >= DEFAULT_CHILD_COUNT 
                && viewNode.getHeight() >= viewNode.getWidth() * NODE_DEFAULT_HEIGHT) { 
                viewNode.getChildAt(CHILD_INDEX_1).ifPresent(
                    upView -> nodeInfoList.add(generateNodeInfo(upView, "点赞")));
                viewNode.getChildAt(CHILD_INDEX_2).ifPresent(
                    commentView -> nodeInfoList.add(generateNodeInfo(commentView, "评论")));
                viewNode.getChildAt(CHILD_INDEX_3).ifPresent(
                    collectView -> nodeInfoList.add(generateNodeInfo(collectView, "收藏")));
                // The share child gets two entries, 分享 and 转发, so either spoken word targets the
                // same view.
                viewNode.getChildAt(CHILD_INDEX_4).ifPresent(shareView -> {
                    nodeInfoList.add(generateNodeInfo(shareView, "分享"));
                    nodeInfoList.add(generateNodeInfo(shareView, "转发"));
                });
            }
            if (!isHaveCommentView && FOLLOW_VIEW_CLASS_NAME.equals(
                    viewNode.getViewClassName())) {
                nodeInfoList.add(generateNodeInfo(viewNode, "关注用户"));
                generateStopAndStartButton();
            }
            // Children are visited even after an action-bar match, so nested nodes can add further
            // entries.
            for (int i = 0; i < viewNode.getChildCount(); i++) {
                traverseRootView(viewNode.getChildAt(i));
            }
        }
    }
}
