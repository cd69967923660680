/*
 * Finds voice-operable controls by walking the view tree depth-first and matching each node's text
 * or description against action words. A node of the comment-panel class replaces everything found
 * so far with a single panel entry and sets a flag. That flag stops later word and follow matches.
 * A node of the follow image class adds a follow entry plus a play or pause entry from the base
 * class.
 */
package com.hihonor.magicvoice.visibleoperate.fetch.customization;

import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;

import java.util.Optional;

public class TiktokNodeFetcher extends ShortVideoNodeFetcher {

    private static final String COMMENT_VIEW_CLASS_NAME = 
            "com.ss.android.ugc.aweme.comment.widget.FixedCommentViewPager";

    private static final 
    String FOLLOW_VIEW_CLASS_NAME = "com.ss.android.ugc.aweme.base.ui.AnimationImageView";

    private boolean isHaveCommentView = false;

    /**
     * Words are checked in this order and one node can match several of them. A description
     * containing both 点赞 and 喜欢 yields two entries for the same view.
     */
    private String[] stringArray = {"点赞", "评论", "收藏", "喜欢", "分享", "转发"};

    @Override
    protected void traverseRootView(Optional<ViewNodeInfo> rootView) {
        if (rootView.isPresent()) {
            ViewNodeInfo viewNode = rootView.get();
            if (COMMENT_VIEW_CLASS_NAME.equals(viewNode.getViewClassName())) {
                NodeInfo nodeInfo = new NodeInfo(null);
                nodeInfo.setRect(viewNode.getLocationOnScreen());
                // view type of the comment panel
                nodeInfo.setViewType(14);
                // Clearing drops every action entry found before the panel, so while a comment
                // panel is open the result holds just that panel entry.
                nodeInfoList.clear(); 
                nodeInfoList.add(nodeInfo);
                isHaveCommentView = true;
                return;
            }
            if (!isHaveCommentView) {
                if (FOLLOW_VIEW_CLASS_NAME.equals(viewNode.getViewClassName())) {
                    nodeInfoList.add(generateNodeInfo(viewNode, "关注用户"));
                    generateStopAndStartButton();
                }
                for (String text : stringArray) {
                    // Both text and description are checked for null and matched by substring, so
                    // a label like "分享 1.2万" still counts as 分享.
                    if ((viewNode.getViewText() != null && viewNode.getViewText().contains(text)) ||
                            (viewNode.getViewDesc() != null && viewNode.getViewDesc().contains(text))
                    ) {
                        //添加转发
                        if ("分享".equals(text)) {
                            // For a share match, 转发 is added before 分享, and both point at the same
                            // node.
                            nodeInfoList.add(generateNodeInfo(viewNode, "转发"));
                        }
                        nodeInfoList.add(generateNodeInfo(viewNode, text));
                    }
                }
            }
            // Recursion continues after the flag is set. Only a further comment-panel node can
            // change the list then.
            for (int i = 0; i < viewNode.getChildCount(); i++) {
                traverseRootView(viewNode.getChildAt(i));
            }
        }
    }
}
