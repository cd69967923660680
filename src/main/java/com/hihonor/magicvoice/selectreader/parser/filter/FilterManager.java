/*
 * Runs five filters in a fixed order and reports a node as filtered as soon as any one returns
 * true; the filters after it are skipped.
 */
package com.hihonor.magicvoice.selectreader.parser.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * node filter.
 *
 */
public class FilterManager implements IFilter {
    private final List<IFilter> mFilters = new ArrayList<>();

    public FilterManager() {
        // 过滤无功能显示控件，无文本、不可见、非可视化出焦点区域控件。
        mFilters.add(new TextFilter());
        mFilters.add(new WidgetFilter());
        mFilters.add(new LeafFilter());
        mFilters.add(new RectFilter());
        mFilters.add(new VisibilityFilter());
    }

    @Override
    public boolean filter(FilterCondition condition) {
        // Because of the early return, only the first rejecting filter logs the node; reordering
        // changes which filter is reported.
        for (IFilter filter : mFilters) {
            if (filter.filter(condition)) {
                return true;
            }
        }
        return false;
    }
}
