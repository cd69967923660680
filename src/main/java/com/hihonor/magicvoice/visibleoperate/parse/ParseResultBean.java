/*
 * Collects the nodes found while parsing a screen, sorted by widget kind. Text, icon, web,
 * checkbox and button nodes build up in five lists through the add methods. Horizontal scroll,
 * vertical scroll, video and search each keep one node, and every setter replaces the previous
 * one. getAllViewNode merges only the text, icon and web lists. clear resets the lists and slots
 * but leaves the total count as it was.
 */
package com.hihonor.magicvoice.visibleoperate.parse;

import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * parse result bean
 *
 */

public class ParseResultBean {
    private static final String TAG = "ParseResultBean";
    /**
     * The lists are CopyOnWriteArrayList, so a caller can iterate a list from a getter while the
     * add methods keep appending. The getters return the live lists, not copies, so changes a
     * caller makes land here too.
     */
    private final List<NodeInfo> textViewNode = new CopyOnWriteArrayList<>();
    private final List<NodeInfo> iconViewNode = new CopyOnWriteArrayList<>();
    private final List<NodeInfo> webViewNode = new CopyOnWriteArrayList<>();
    private final List<NodeInfo> checkboxViewNode = new CopyOnWriteArrayList<>();
    private final List<NodeInfo> buttonViewNode = new CopyOnWriteArrayList<>();
    private NodeInfo horizontalScrollViewNode;
    private NodeInfo verticalScrollViewNode;
    private NodeInfo videoViewNode;
    private NodeInfo searchViewNode;
    /**
     * Grows only through addTotalViewNodeCount. clear does not reset it, so an instance reused
     * after clear keeps counting up from its old total.
     */
    private int totalViewNodeCount;

    public ParseResultBean() {
    }

    public void addTotalViewNodeCount() {
        totalViewNodeCount++;
    }

    public int getTotalViewNodeCount() {
        return totalViewNodeCount;
    }

    public void addTextViewNode(NodeInfo textViewNode) {
        this.textViewNode.add(textViewNode);
    }

    public NodeInfo getVerticalScrollViewNode() {
        return verticalScrollViewNode;
    }

    public void setVerticalScrollViewNode(NodeInfo verticalScrollViewNode) {
        this.verticalScrollViewNode = verticalScrollViewNode;
    }

    public void addIconViewNode(NodeInfo iconViewNode) {
        this.iconViewNode.add(iconViewNode);
    }

    public void addWebViewNode(NodeInfo webViewNode) {
        this.webViewNode.add(webViewNode);
    }

    public void setHorizontalScrollViewNode(NodeInfo horizontalScrollViewNode) {
        this.horizontalScrollViewNode = horizontalScrollViewNode;
    }

    public void setVideoViewNode(NodeInfo videoViewNode) {
        this.videoViewNode = videoViewNode;
    }

    public void setSearchViewNode(NodeInfo searchViewNode) {
        this.searchViewNode = searchViewNode;
    }

    public void addCheckboxViewNode(NodeInfo checkboxViewNode) {
        this.checkboxViewNode.add(checkboxViewNode);
    }

    public void addButtonViewNode(NodeInfo buttonViewNode) {
        this.buttonViewNode.add(buttonViewNode);
    }

    /**
     * Builds a new ArrayList in the order text, then icon, then web. Checkbox, button and
     * single-slot nodes are left out. For example, 2 text nodes, 1 icon node and 0 web nodes give
     * a list of 3, with the icon node last.
     */
    public List<NodeInfo> getAllViewNode() {
        List<NodeInfo> node = new ArrayList<>();
        node.addAll(textViewNode);
        node.addAll(iconViewNode);
        node.addAll(webViewNode);
        return node;
    }

    public List<NodeInfo> getTextViewNode() {
        return textViewNode;
    }

    public List<NodeInfo> getIconViewNode() {
        return iconViewNode;
    }

    public List<NodeInfo> getWebViewNode() {
        return webViewNode;
    }

    public NodeInfo getHorizontalScrollViewNode() {
        return horizontalScrollViewNode;
    }

    public NodeInfo getVideoViewNode() {
        return videoViewNode;
    }

    public NodeInfo getSearchViewNode() {
        return searchViewNode;
    }

    public List<NodeInfo> getCheckboxViewNode() {
        return checkboxViewNode;
    }

    public List<NodeInfo> getButtonViewNode() {
        return buttonViewNode;
    }

    /**
     * Empties all five lists and nulls the four single slots, so the getters afterwards return
     * empty lists and null nodes until the next parse fills them.
     */
    public void clear() {
        textViewNode.clear();
        iconViewNode.clear();
        webViewNode.clear();
        horizontalScrollViewNode = null;
        videoViewNode = null;
        searchViewNode = null;
        checkboxViewNode.clear();
        buttonViewNode.clear();
        verticalScrollViewNode = null;
    }
}
