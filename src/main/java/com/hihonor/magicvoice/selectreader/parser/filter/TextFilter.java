/*
 * Drops nodes whose text from NodeUtils.getNodeText is empty or only whitespace after trimming.
 */
package com.hihonor.magicvoice.selectreader.parser.filter;

import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.selectreader.parser.NodeUtils;

class TextFilter extends BaseFilter {

    TextFilter() {
    }

    @Override
    protected boolean shouldFilter(FilterCondition condition) {
        return StringUtils.isEmptyAfterTrim(NodeUtils.getNodeText(condition.node));
    }
}
