package com.hihonor.intelligent.logger;

/**
 * 日志接口。
 */
public interface Logger {
    /**
     * Debug日志。
     * @param message 日志记录文本信息。
     */
    void debug(String message);

    /**
     * Warn日志。
     * @param message 日志记录文本信息。
     */
    void warn(String message);

    /**
     * Info日志。
     * @param message 日志记录文本信息。
     */
    void info(String message);

    /**
     * Error日志。
     * @param message 日志记录文本信息。
     */
    void error(String message);
}
