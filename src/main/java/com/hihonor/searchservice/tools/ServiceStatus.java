/*
 * Tracks two process-wide flags, one for the transmit service and one for the CV service, as plain
 * static ints. Both start idle, and the isXxxIdle checks report true only while a flag equals
 * STATUS_IDLE.
 */
package com.hihonor.searchservice.tools;

/**
 * 服务运行状态管理
 *
 */
public class ServiceStatus {
    /**
     * 服务空闲状态
     */
    public static final int STATUS_IDLE = 0;

    /**
     * 服务运行状态
     */
    public static final int STATUS_RUNNING = 1;

    /**
     * Setters accept any int; any value other than STATUS_IDLE, for example 5, makes
     * isTransmitServiceIdle return false.
     */
    private static int transmitServiceStatus = STATUS_IDLE;

    private static int cvServiceStatus = STATUS_IDLE;

    /**
     * Transmit进程是否运行
     *
     * @return true表示不运行；false表示运行
     */
    public static boolean isTransmitServiceIdle() {
        return transmitServiceStatus == STATUS_IDLE;
    }

    /**
     * CV进程是否运行
     *
     * @return true表示不运行；false表示运行
     */
    public static boolean isCvServiceIdle() {
        return cvServiceStatus == STATUS_IDLE;
    }

    /**
     * 设置传输服务的状态
     *
     * @param status 传输服务的状态值
     */
    public static void setTransmitServiceStatus(int status) {
        transmitServiceStatus = status;
    }

    /**
     * 设置CV图片处理服务的状态
     *
     * @param status CV图片处理服务的状态值
     */
    public static void setCvServiceStatus(int status) {
        cvServiceStatus = status;
    }
}
