/*
 * Shared base for the app-specific fetchers. It caches the device screen size when constructed and
 * implements fetch by running the subclass's recursive traverseRootView from the root. The matches
 * are collected into the protected nodeInfoList, which fetch then returns. Subclasses build their
 * entries through generateNodeInfo.
 */
package com.hihonor.magicvoice.visibleoperate.fetch.customization;

import android.content.Context;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;
import com.hihonor.magicvoice.visibleoperate.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

abstract class BaseNodeFetcher implements IAppNodeFetcher {
    /**
     * One result list per instance, appended to by every traversal step and never cleared here, so
     * calling fetch twice on the same fetcher returns both runs' entries.
     */
    protected List<NodeInfo> nodeInfoList = new ArrayList<>();

    protected int screenWidth;

    protected int screenHeight;

    /**
     * Screen width and height are read once from the app context, so later rotation or resizing
     * does not change the thresholds subclasses derive from them.
     */
    protected BaseNodeFetcher() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        screenWidth = DisplayUtils.getDeviceWidth(context);
        screenHeight = DisplayUtils.getDeviceHeight(context);
    }

    protected abstract void traverseRootView(Optional<ViewNodeInfo> rootView);

    @Override
    public List<NodeInfo> fetch(ViewNodeInfo rootNode) {
        traverseRootView(Optional.of(rootNode));
        return nodeInfoList;
    }

    /**
     * Copies the node's data into a fresh NodeInfo through getValue, then uses the one spoken
     * label as both text and description.
     */
    protected NodeInfo generateNodeInfo(ViewNodeInfo node, String viewText) {
        NodeInfo nodeInfo = new NodeInfo(null);
        nodeInfo.getValue(node);
        nodeInfo.setText(viewText);
        nodeInfo.setDesc(viewText);
        return nodeInfo;
    }
   
}
