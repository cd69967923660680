/*
 * Template for node filters: filter rejects malformed conditions up front, then delegates to the
 * subclass's shouldFilter and logs the node when it is dropped.
 */
package com.hihonor.magicvoice.selectreader.parser.filter;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * filter.
 */
abstract class BaseFilter implements IFilter {
    static final String TAG = "NodeFilter";

    BaseFilter() {
    }

    /**
     * Final, so every subclass gets the same guard. A null condition, node or rootRect counts as
     * filtered (true), which lets shouldFilter dereference them without checks.
     */
    @Override
    public final boolean filter(FilterCondition condition) {
        if (condition == null || condition.rootRect == null || condition.node == null) {
            MvLog.warn(TAG, "invalid condition");
            return true;
        }
        boolean result = shouldFilter(condition);
        if (result) {
            // 当前 filter 被拦截
            MvLog.debug(TAG, getClass().getSimpleName() + " node=" + condition.toNodeString());
        }
        return result;
    }

    /**
     * can filter node.
     *
     * @param condition FilterCondition instance
     * @return true need filter node
     */
    protected abstract boolean shouldFilter(FilterCondition condition);
}
