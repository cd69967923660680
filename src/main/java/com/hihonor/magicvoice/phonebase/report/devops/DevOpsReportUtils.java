/*
 * Keeps the timing and size of one card download in static fields and turns them into a single
 * report event. Callers set the start time, end time and size through the setters, then call
 * reportCardDownloadRecord, which reads those fields, sends one record and resets both times to -1
 * ready for the next download.
 */
package com.hihonor.magicvoice.phonebase.report.devops;

import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;

import java.util.LinkedHashMap;

/**
 * 可运维工具类
 *
 */
public class DevOpsReportUtils {
    /**
     * 默认HashMap大小
     */
    private static final int DEF_HASH_MAP_SIZE = 16;

    /**
     * 初始化的时间，-1
     */
    private static final long INIT_TIME = -1;

    /**
     * 智慧卡片下载开始时间
     */
    private static long cardDownloadStartTime;

    /**
     * 智慧卡片下载结束时间
     */
    private static long cardDownloadEndTime;

    /**
     * 卡片下载的大小
     */
    private static int cardDownloadSize;

    private DevOpsReportUtils() {
    }

    /**
     * 上报卡片下载记录
     *
     * @param serverUrl 下载卡片的serverUrl
     * @param cardId 卡片id
     * @param code 下载错误码
     */
    public static void reportCardDownloadRecord(String serverUrl, String cardId, String code) {
        // LinkedHashMap keeps insertion order, so the keys reach the reporter in the order they
        // are put below.
        LinkedHashMap<String, String> reportMap = new LinkedHashMap<>(DEF_HASH_MAP_SIZE);
        reportMap.put("serverUrl", serverUrl);
        reportMap.put("startTime", String.valueOf(cardDownloadStartTime));
        reportMap.put("endTime", String.valueOf(cardDownloadEndTime));
        reportMap.put("cardID", cardId);
        // A negative end time means it was reset or never set, so the duration is sent as -1;
        // otherwise it is end minus start, e.g. start 1000 and end 1500 give 500. Untouched
        // statics start at 0, so a report before any setter gives 0.
        reportMap.put("cardDownloadTime",
                String.valueOf(cardDownloadEndTime < 0 ? INIT_TIME : (cardDownloadEndTime - cardDownloadStartTime)));
        reportMap.put("cardDownloadErrorCode", code);
        reportMap.put("sizeDownload", String.valueOf(cardDownloadSize));
        reportMap.put("errorCode", code);
        OperationReportAbility.getInstance().reportEvent(70030, reportMap);

        // Only the two times are reset; the size keeps its last value until setCardDownloadSize is
        // called again.
        setCardDownloadStartTime(INIT_TIME);
        setCardDownloadEndTime(INIT_TIME);
    }

    /**
     * 设置卡片下载大小
     *
     * @param size int
     */
    public static void setCardDownloadSize(int size) {
        cardDownloadSize = size;
    }

    /**
     * 设置卡片下载开始时间
     *
     * @param startTime long
     */
    public static void setCardDownloadStartTime(long startTime) {
        cardDownloadStartTime = startTime;
    }

    /**
     * 设置卡片下载结束时间
     *
     * @param endTime long
     */
    public static void setCardDownloadEndTime(long endTime) {
        cardDownloadEndTime = endTime;
    }
}
