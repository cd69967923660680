package com.hihonor.magicvoice.selectreader.parser.filter;

/**
 * filter.
 */
interface IFilter {
    /**
     * need filter node.
     *
     * @param condition FilterCondition instance
     * @return true need filter
     */
    boolean filter(FilterCondition condition);
}
