/*
 * Contract for turning a captured view-tree root into a flat list of operable NodeInfo entries.
 */
package com.hihonor.magicvoice.visibleoperate.fetch.customization;

import com.hihonor.magicvoice.visibleoperate.bean.NodeInfo;
import com.hihonor.magicvoice.visibleoperate.bean.ViewNodeInfo;

import java.util.List;

public interface IAppNodeFetcher {
    List<NodeInfo> fetch(ViewNodeInfo rootNode);
}
