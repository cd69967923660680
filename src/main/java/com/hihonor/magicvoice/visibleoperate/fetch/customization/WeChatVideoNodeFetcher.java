/*
 * Finds voice-operable controls on the video screens by walking the view tree depth-first. A
 * comment-panel node adds one panel entry and is not descended into. There is no flag and no
 * clearing, so action entries before and after it remain. A wide row in the lower half of the
 * screen with at least four children is read as the action bar; its children 0 to 3 are labelled,
 * and a play or pause entry is appended.
 */
package com.hihonor.magicvoice.visibleoperate.fetch.customization;

import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;

import java.util.Optional;

public class WeChatVideoNodeFetcher extends ShortVideoNodeFetcher { 

    private static final String COMMENT_VIEW_CLASS_NAME = 
                "com.tencent.mm.view.drawer.RecyclerViewDrawerSquares";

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
                // Only this panel's subtree is skipped, and later siblings are still checked for
                // action rows.
                return;
            }
            // The row's width must be at least three times its height. For example, a row 1080
            // wide and 200 tall passes since 1080 ≥ 600, provided its top is at or below half the
            // screen height.
            if (viewNode.getChildCount() >= 4 && 
                    viewNode.getWidth() >= viewNode.getHeight() * 3
                    && viewNode.getLocationOnScreen().top >= screenHeight / 2) {
                viewNode.getChildAt(0).ifPresent(
                            upView -> nodeInfoList.add(generateNodeInfo(upView, "点赞")));
                // Child 1 serves as both 分享 and 转发. Child 2 is labelled 喜欢 and child 3 评论, an
                // order that differs from the other fetchers.
                viewNode.getChildAt(1).ifPresent(
                            forwardView -> {
                                nodeInfoList.add(generateNodeInfo(forwardView, "分享"));
                                nodeInfoList.add(generateNodeInfo(forwardView, "转发"));
                            });
                viewNode.getChildAt(2).ifPresent(
                            collectView -> nodeInfoList.add(generateNodeInfo(collectView, "喜欢")));
                viewNode.getChildAt(3).ifPresent(
                            sendCommentView -> nodeInfoList.add(
                                    generateNodeInfo(sendCommentView, "评论")));
                generateStopAndStartButton();
            }
            // Children are visited even after an action-row match, so a nested row that also
            // qualifies adds its own set of entries.
            for (int i = 0; i < viewNode.getChildCount(); i++) {
                traverseRootView(viewNode.getChildAt(i));
            }
        }
    }
}
