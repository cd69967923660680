/*
 * Holds three numeric ids for one report event, one per reporting channel. Equality and hash use
 * only the hiView id, so this works as a key in hashed collections by that id alone.
 */
package com.hihonor.magicvoice.phonebase.report;

import java.util.Objects;

public class ReportIdMapper {
    private int bdReportId;
    private int hiAnalyticId;
    private int hiViewId;

    /**
     * The hiView id is the first argument, which is not the field declaration order.
     */
    public ReportIdMapper(int hiviewId, int bdReportId, int hiAnalyticId) {
        this.hiViewId = hiviewId;
        this.bdReportId = bdReportId;
        this.hiAnalyticId = hiAnalyticId;
    }

    public int getHiViewId() {
        return hiViewId;
    }

    public int getBdReportId() {
        return bdReportId;
    }

    public int getHiAnalyticId() {
        return hiAnalyticId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReportIdMapper)) {
            return false;
        }
        ReportIdMapper reportIdMapper = (ReportIdMapper) obj;
        // The other two ids are ignored, so mappers built as (5, 1, 2) and (5, 9, 9) are equal.
        if (this.hiViewId != reportIdMapper.hiViewId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.hiViewId});
    }
}
