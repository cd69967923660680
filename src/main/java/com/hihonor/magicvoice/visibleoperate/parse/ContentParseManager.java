/*
 * Walks the captured view-node tree of the current screen depth-first, sorting nodes into a
 * ParseResultBean as text, icon, web, video, search and scroll entries. While walking, it collects
 * visible labels into a comma-separated hot-word string that is pushed to the speech lexicon.
 * startParseViewNode is the entry point: it installs a new result bean, picks an app-specific
 * fetcher for the current component, walks the tree, then appends the fetcher's nodes. The
 * singleton keeps resultBean, visibleRect, hotWordBuilder and appFetcher between calls, so the
 * public getters report the latest parse and return empty values before the first one.
 */
package com.hihonor.magicvoice.visibleoperate.parse;

import android.content.ComponentName;
import android.graphics.Rect;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;
import com.hihonor.magicvoice.visibleoperate.fetch.ComponentManager;
import com.hihonor.magicvoice.visibleoperate.fetch.customization.AppNodeFetchFactory;
import com.hihonor.magicvoice.visibleoperate.fetch.customization.IAppNodeFetcher;
import com.hihonor.magicvoice.visibleoperate.utils.DisplayUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏幕控件内容解析管理类
 *
 */
public class ContentParseManager {
    private static final String TAG = "ContentParseManager";
    private static final String MAGIC_VOICE_PACKAGE_NAME = "com.hihonor.magicvoice";
    // --------- 指令相关配置 start ---------
    private static final String IS_HOT_WORD_ENABLE = "isHotWordEnable";
    private static final String ASR_MODE = "asr_mode";
    private static final String NORMAL = "normal";
    private static final String PACKAGE_NAME = "pkgName";
    private static final String HOT_WORD_INFOS = "hotWordInfos";
    private static final String HOT_WORD_TYPE = "hotWordType";
    private static final String PHRASE_INFOS = "phraseInfos";
    private static final String COMMON_WORDS = "commonWords";
    private static final int HOT_WORD_TYPE_VISION = 0;
    private static final int HOT_WORD_TYPE_MAGIC_VOICE = 1;
    /**
     * The character class removes ASCII and full-width punctuation, brackets, slashes, tabs and
     * spaces. Both kinds of comma are in the set, so a stripped label can never contain the comma
     * used to separate hot words.
     */
    private static final String REGEX = "[、\\-?,()\\[\\]{}!<>|=/\\\\*$#\\t ，。：；]";
    /**
     * Read only once when the singleton is built, so later changes to the display height are not
     * seen.
     */
    private final int screenHeight;
    private ParseResultBean resultBean;
    private Rect visibleRect;
    /**
     * Each saved label is appended here followed by a comma; it is replaced with a new builder at
     * the start of each root walk.
     */
    private StringBuilder hotWordBuilder = new StringBuilder();
    /**
     * Set on every parse from the current component; it is empty when the factory has no fetcher
     * for that component.
     */
    private Optional<IAppNodeFetcher> appFetcher;

    /**
     * Runs once, on the first getInstance call, through the holder class below.
     */
    private ContentParseManager() {
        this.screenHeight = DisplayUtils.getDeviceHeight(IAssistantConfig.getInstance().getAppContext());
    }

    public static ContentParseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取当前屏幕上的所有信息
     *
     * @return 解析到的结果
     */
    public Optional<ParseResultBean> startParseViewNode(ViewNodeInfo rootViewNode) {
        if (Objects.isNull(rootViewNode)) {
            MvLog.warn(TAG, "not found any root node info!");
            return Optional.empty();
        }
        MvLog.info(TAG, "VoiceControl : startParseViewNode start!");
        // A new bean is assigned before clearResult runs, so a bean returned by an earlier parse
        // is neither cleared nor reused.
        resultBean = new ParseResultBean();
        clearResult();
        ComponentName curComponentName = ComponentManager.getInstance().getComponentName();
        appFetcher = AppNodeFetchFactory.create(curComponentName);
        // The tree walk runs first, so fetcher nodes land after tree-derived text nodes. The
        // fetcher still runs when the root has no children and the walk returned early.
        startParseRootView(rootViewNode);
        fetchNodesInThirdParty(rootViewNode);
        MvLog.info(TAG, "VoiceControl : startParseViewNode end!");
        return Optional.of(resultBean);
    }

    /**
     * 获取的rootViewNode开始解析；
     *
     * @param rootViewNode 当前栈顶activity的根view节点；
     */
    private void startParseRootView(ViewNodeInfo rootViewNode) {
        if (rootViewNode == null) {
            MvLog.error(TAG, "rootViewNode is null!");
            return;
        }
        // Returning here skips resetting hotWordBuilder and visibleRect and skips the lexicon
        // update for this parse.
        if (rootViewNode.getChildCount() == 0) {
            MvLog.warn(TAG, "rootViewNode is empty!");
            return;
        }
        hotWordBuilder = new StringBuilder();
        visibleRect = rootViewNode.getVisibleRect();
        MvLog.debug(TAG, "rootViewNode class name = " + rootViewNode.getViewClassName());
        // A root with exactly one child and a non-empty description is bypassed: the walk starts
        // at that child, so the root is neither size- nor border-checked and its own label is not
        // saved.
        if (rootViewNode.getChildCount() == 1 && !TextUtils.isEmpty(rootViewNode.getViewDesc())) {
            rootViewNode.getChildAt(0).ifPresent(firstChildNode -> getViewGroupNodeInfo(firstChildNode));
        } else {
            getViewGroupNodeInfo(rootViewNode);
        }

        // 去掉末尾的逗号后组装热词信息
        if (hotWordBuilder.length() >= 1) {
            hotWordBuilder.deleteCharAt(hotWordBuilder.length() - 1);
            Map<String, String> params = new HashMap<>();
            params.put(PACKAGE_NAME, MAGIC_VOICE_PACKAGE_NAME);
            params.put(ASR_MODE, NORMAL);
            params.put(IS_HOT_WORD_ENABLE, "true");
            JSONObject phraseInfo = new JSONObject();
            JSONObject hotWordInfos = new JSONObject();
            try {
                // The hot-word type value is 0 in vision mode and 1 otherwise.
                if (VoiceSession.isVisionMode()) {
                    MvLog.info(TAG, " is VisionMode.");
                    hotWordInfos.put(HOT_WORD_TYPE, HOT_WORD_TYPE_VISION);
                } else {
                    MvLog.info(TAG, " is not VisionMode.");
                    hotWordInfos.put(HOT_WORD_TYPE, HOT_WORD_TYPE_MAGIC_VOICE);
                }
                String hotWordName = hotWordBuilder.toString();
                phraseInfo.put(COMMON_WORDS, hotWordName);
                hotWordInfos.put(PHRASE_INFOS, phraseInfo);
                params.put(HOT_WORD_INFOS, hotWordInfos.toString());
                MvLog.info(TAG, "updateLexicon: " + hotWordName);
            } catch (JSONException e) {
                MvLog.error(TAG, "entity class, Failed to generate update json.");
            }
            // 将当前页面的热词更新到词库
            PlatformAppMgr.SDK.updateLexicon(params);
        }
    }

    /**
     * 解析 ViewGroup 节点信息，递归处理其子节点
     *
     * @param viewGroupNode 主要传入的参数 viewGroupNode
     */
    private void getViewGroupNodeInfo(ViewNodeInfo viewGroupNode) {
        // A group that fails validation is skipped together with its whole subtree.
        if (handlerViewGroup(viewGroupNode)) {
            String viewName = viewGroupNode.getViewClassName();
            // Example: with screenHeight 2400, a 1080×600 ViewPager qualifies because 600 < 1200
            // and 1080 > 600. An AutoScrollRecyclerView qualifies whatever its size.
            if (viewName.endsWith("AutoScrollRecyclerView") || (viewName.endsWith("ViewPager")
                    && viewGroupNode.getHeight() < screenHeight / 2 && viewGroupNode.getWidth() > viewGroupNode.getHeight())) {
                viewGroupNode.setSpecialRect(viewGroupNode.getLocationOnScreen());
            }
            for (int index = 0; index < viewGroupNode.getChildCount(); index++) {
                Optional<ViewNodeInfo> childViewOptional = viewGroupNode.getChildAt(index);
                if (childViewOptional.isPresent()) {
                    ViewNodeInfo childView = childViewOptional.get();
                    // Each child's special rect is overwritten with the parent's, so a marked rect
                    // reaches every descendant until a lower qualifying group sets its own.
                    childView.setSpecialRect(viewGroupNode.getSpecialRect());
                    childView.setParent(viewGroupNode);
                    // Runs for every child, both groups and leaves, before any recursion into it.
                    getWebViewNodeAndHorizontalScrollViewNode(childView);
                    if (childView.getChildCount() > 0) {
                        getViewGroupNodeInfo(childView);
                        // This runs after the recursion, so the location it may copy up has no
                        // effect on this child's own validity check, which has already run.
                        handlerOnlyOneChildViewGroup(childView);
                    } else {
                        // Only leaf nodes are counted here; groups are never counted.
                        resultBean.addTotalViewNodeCount();
                        handlerSingleView(childView);
                    }
                }
            }
        }
    }

    private void fetchNodesInThirdParty(ViewNodeInfo viewNodeInfo) {
        appFetcher.ifPresent(fetcher -> {
            // Fetched nodes skip the size, visibility and punctuation checks and are not added to
            // the hot words.
            for (NodeInfo node : fetcher.fetch(viewNodeInfo)) {
                // Type 14 replaces the vertical scroll node, so the last one fetched wins; every
                // other fetched node is appended to the text list.
                if (node.getViewType() == 14) {
                    resultBean.setVerticalScrollViewNode(node);
                } else {
                    resultBean.addTextViewNode(node);
                }
            }
        });
    }

    private void getWebViewNodeAndHorizontalScrollViewNode(ViewNodeInfo childView) {
        // Type 15 nodes are appended to the web view list; each one is kept, not replaced.
        if (childView.getViewType() == 15) {
            NodeInfo webView = new NodeInfo(null);
            webView.getValue(childView);
            resultBean.addWebViewNode(webView);
        }
        String viewSimpleName = ContentParseHelper.getViewSimpleName(childView.getViewClassName());
        // A RecyclerView or HorizontalScrollView child shorter than 400 qualifies. Each match replaces the
        // previous one, so the last qualifying child in traversal order is kept.
        if (childView.getHeight() < 400 && ("RecyclerView".equals(viewSimpleName) || "HorizontalScrollView".equals(viewSimpleName))) {
            NodeInfo horizontalScrollView = new NodeInfo(null);
            horizontalScrollView.getValue(childView);
            resultBean.setHorizontalScrollViewNode(horizontalScrollView);
        }
    }

    /**
     * 单独解析可见 View;
     *
     * @param mViewNode 刷新后的 ViewNode
     */
    private void handlerSingleView(ViewNodeInfo mViewNode) {
        // The checks are tried in this order and the first one returning true consumes the node.
        // Nodes under 5 pixels on either side are dropped before any handler runs, and a node no
        // handler claims falls through to the text handler.
        if (isViewGroup(mViewNode)
                || ContentParseHelper.viewNodeMinSizeCheck(mViewNode)
                || handlerEditNode(mViewNode)
                || handlerOtherCustomNode(mViewNode)
                || handlerImageViewNode(mViewNode)
                || handlerVideoView(mViewNode)
                || handlerCustomViewNode(mViewNode)
                || handlerOtherViewNode(mViewNode)
        ) {
            return;
        }
        handlerTextViewNode(mViewNode);
    }

    /**
     * Leaves with these type codes are ignored by handlerSingleView; no entry is recorded for
     * them.
     */
    private boolean isViewGroup(ViewNodeInfo mViewNode) {
        int viewType = mViewNode.getViewType();
        return viewType == 19 ||
                viewType == 18 ||
                viewType == 17 ||
                viewType == 3;
    }

    /**
     * Only types 1, 20 and 21 are examined. A node matching one exact class name becomes an icon
     * entry. A resource id containing "search" gives a text entry labelled "搜索", and that label is
     * not added to the hot words. Anything else returns false so the chain continues.
     */
    private boolean handlerOtherCustomNode(ViewNodeInfo singleNode) {
        if (singleNode.getViewType() != 1 &&
                singleNode.getViewType() != 20 &&
                singleNode.getViewType() != 21) {
            return false;
        }
        NodeInfo info;
        if ("com.ixigua.tv.plugin.widget.ScaleButton".equals(singleNode.getViewClassName())) {
            info = new NodeInfo(null);
            info.getValue(singleNode);
            resultBean.addIconViewNode(info);
            return true;
        }

        String resourceId = singleNode.getResourceId();
        if (!TextUtils.isEmpty(resourceId) && resourceId.contains("search")) {
            info = new NodeInfo(null);
            info.getValue(singleNode);
            info.setText("搜索");
            info.setDesc("搜索");
            resultBean.addTextViewNode(info);
            return true;
        }
        return false;
    }

    /**
     * 解析 EditText 节点信息，解析特殊的 EditText 节点信息，例如搜索框，将其添加到 NodeInfo 对象中
     *
     * @param editViewNode 传递进来的EditText类型
     * @return 如果给定的 ViewNode 对象不是 EditText，则返回 false
     */
    private boolean handlerEditNode(ViewNodeInfo editViewNode) {
        // Type 8 is always consumed. The raw text, if present, is stored first, then a stripped
        // copy from the text, or else from the description, so an edit with text can appear twice
        // in the text list.
        if (editViewNode.getViewType() != 8) {
            return false;
        }
        NodeInfo nodeInfo = new NodeInfo(null);
        nodeInfo.getValue(editViewNode);
        if (!TextUtils.isEmpty(nodeInfo.getText())) {
            resultBean.addTextViewNode(nodeInfo);
        }
        // 特殊节点搜索框
        boolean result = checkAndSaveTextInfo(editViewNode, false);
        if (!result) {
            checkAndSaveTextInfo(editViewNode, true);
        }
        // Set even when the node has no text, and each later edit node replaces the earlier one.
        resultBean.setSearchViewNode(nodeInfo);
        return true;
    }

    private boolean handlerVideoView(ViewNodeInfo viewNodeInfo) {
        // Type 11 is tagged with the description "VideoView", while types 12 and 13 keep their own
        // values. Each match replaces the earlier video node, so the last one in traversal order
        // is kept.
        if (viewNodeInfo.getViewType() == 11) {
            NodeInfo nodeInfo = new NodeInfo(null);
            nodeInfo.getValue(viewNodeInfo);
            nodeInfo.setDesc("VideoView");
            resultBean.setVideoViewNode(nodeInfo);
            return true;
        } else if (viewNodeInfo.getViewType() == 13 || viewNodeInfo.getViewType() == 12) {
            NodeInfo nodeInfo = new NodeInfo(null);
            nodeInfo.getValue(viewNodeInfo);
            resultBean.setVideoViewNode(nodeInfo);
            return true;
        }
        MvLog.debug(TAG, "handlerVideoView getViewType " + viewNodeInfo.getViewType());
        return false;
    }

    private boolean handlerOtherViewNode(ViewNodeInfo node) {
        // Type 16 tries only the description and returns true even when that is empty, so no text
        // fallback follows.
        if (node.getViewType() != 16) {
            return false;
        }
        checkAndSaveTextInfo(node, true);
        if (node.isClickable() || node.isParentClickable()) {
        }
        return true;
    }

    private boolean handlerCustomViewNode(ViewNodeInfo nodeInfo) {
        // Type 0 likewise saves only the description and always consumes the node.
        if (nodeInfo.getViewType() != 0) {
            return false;
        }
        MvLog.info(TAG, "handlerCustomViewNode: enter!");
        boolean result = checkAndSaveTextInfo(nodeInfo, true);
        if (!result) {
        }
        return true;
    }

    private boolean handlerImageViewNode(ViewNodeInfo imageViewNode) {
        // Type 2 saves its description as the label and always consumes the node, whether or not a
        // description exists.
        if (imageViewNode.getViewType() != 2) {
            return false;
        }
        MvLog.info(TAG, "handlerIconViewNode enter!");
        // 标签取属性content-desc表达的文字
        checkAndSaveTextInfo(imageViewNode, true);
        return true;
    }

    /**
     * 检查 ViewNode 对象中的文本信息是否有效，并将其添加到 NodeInfo 集合中
     *
     * @param node    需要检查的 ViewNode 对象
     * @param getDesc 是否需要获取文本描述信息
     * @return 如果文本信息有效，则返回 true，否则返回 false。
     */
    private boolean checkAndSaveTextInfo(ViewNodeInfo node, boolean getDesc) {
        String text;
        if (getDesc) {
            text = node.getViewDesc();
        } else {
            text = node.getViewText();
        }

        // Empty text and that one single-character marker value are rejected before anything is
        // stored.
        if (TextUtils.isEmpty(text) || "\ue607".equals(text)) {
            return false;
        }
        // Invisible nodes are rejected even when they have a label.
        if (!node.isVisible()) {
            return false;
        }
        // Example: "Play, now!" becomes "Playnow". A label made only of stripped characters, such
        // as "()", is still stored as empty text, which leaves an empty slot between commas in the
        // hot words.
        String textReplaced = text.replaceAll(REGEX, "");
        NodeInfo info = new NodeInfo(null);
        info.getValue(node);
        info.setText(textReplaced);
        resultBean.addTextViewNode(info);
        hotWordBuilder.append(textReplaced).append(",");
        return true;
    }


    /**
     * 判断 viewGroupNode 是否合法，并根据不同类型的节点进行相应的处理
     *
     * @param viewGroupNode 需要处理的 ViewGroup 节点
     * @return 如果 ViewGroup 节点不合法，会被过滤
     */
    private boolean handlerViewGroup(ViewNodeInfo viewGroupNode) {
        // The group's own label is saved before its children are walked, so its entry precedes
        // theirs in the text list.
        if (!checkViewGroupNodeValid(viewGroupNode)) {
            return false;
        }
        handlerTextViewNode(viewGroupNode);
        return true;
    }

    private void handlerOnlyOneChildViewGroup(ViewNodeInfo viewGroup) {
        // A lone child whose class name does not start with "android" lends its screen location to
        // the parent group.
        if (viewGroup.getChildCount() == 1 && viewGroup.getChildAt(0).isPresent()) {
            ViewNodeInfo childAt = viewGroup.getChildAt(0).get();
            if (!childAt.getViewClassName().startsWith("android")) {
                MvLog.info(TAG, "viewGroup has only one child check index!");
                viewGroup.setLocationOnScreen(childAt.getLocationOnScreen());
            }
        }
    }

    /**
     * 判断给定的 ViewGroup 节点是否有效
     *
     * @param viewGroupNode 需要检查的 ViewGroup 节点
     * @return 如果是 ViewGroup 节点有效则返回 true，否则返回 false。
     */
    private boolean checkViewGroupNodeValid(ViewNodeInfo viewGroupNode) {
        // Order: groups under 5 pixels are rejected first, then groups lying fully outside
        // visibleRect. A null location or rect also counts as outside.
        if (ContentParseHelper.viewNodeMinSizeCheck(viewGroupNode)) {
            return false;
        }
        // 超出可见区域的父控件视为无效
        return !ContentParseHelper.isOutOfBorder(viewGroupNode.getLocationOnScreen(), visibleRect);
    }

    private void handlerTextViewNode(ViewNodeInfo node) {
        // The node's text is preferred; its description is tried only when the text is empty,
        // rejected or the node is hidden.
        if (node.isVisible() && !checkAndSaveTextInfo(node, false)) {
            checkAndSaveTextInfo(node, true);
        }
    }

    public List<NodeInfo> getTextViewNode() {
        // Before the first parse these getters return empty results instead of null.
        if (resultBean == null) {
            return Collections.emptyList();
        }
        return resultBean.getTextViewNode();
    }

    public List<NodeInfo> getWebViewNode() {
        if (resultBean == null) {
            return Collections.emptyList();
        }
        return resultBean.getWebViewNode();
    }

    public Optional<NodeInfo> getHorizontalScrollViewNode() {
        if (resultBean == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(resultBean.getHorizontalScrollViewNode());
    }

    public Optional<NodeInfo> getVideoViewNode() {
        if (resultBean == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(resultBean.getVideoViewNode());
    }


    public Optional<NodeInfo> getVerticalScrollViewNode() {
        if (resultBean == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(resultBean.getVerticalScrollViewNode());
    }

    /**
     * 清除所有缓存信息。
     */
    private void clearResult() {
        if (resultBean != null) {
            resultBean.clear();
        }
    }

    /**
     * Loaded lazily by the JVM on the first getInstance call, which gives one instance without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final ContentParseManager INSTANCE = new ContentParseManager();
    }

}
