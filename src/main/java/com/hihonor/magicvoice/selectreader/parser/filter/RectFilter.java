/*
 * Drops nodes whose on-screen bounds, read through NodeRect, have an empty size.
 */
package com.hihonor.magicvoice.selectreader.parser.filter;

import com.hihonor.magicvoice.selectreader.parser.NodeUtils;

class RectFilter extends BaseFilter {
    RectFilter() {
    }

    @Override
    protected boolean shouldFilter(FilterCondition condition) {
        return NodeUtils.isEmptySizeRect(condition.getNodeScreenRect());
    }
}
