/*
 * Holds paging state for a POI list: a total count, the index of the first item, a page number and
 * a oneByOneDisplay flag. Each value starts at zero or false, and nothing here checks that
 * firstItemIdx or pageNum stays within totalCount.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

public class PoiPageInfo {
    private int totalCount;
    private int firstItemIdx;
    private int pageNum;
    private boolean oneByOneDisplay;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getFirstItemIdx() {
        return firstItemIdx;
    }

    public void setFirstItemIdx(int firstItemIdx) {
        this.firstItemIdx = firstItemIdx;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isOneByOneDisplay() {
        return oneByOneDisplay;
    }

    public void setOneByOneDisplay(boolean oneByOneDisplay) {
        this.oneByOneDisplay = oneByOneDisplay;
    }
}
