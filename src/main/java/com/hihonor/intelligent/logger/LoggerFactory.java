package com.hihonor.intelligent.logger;

/**
 * 返回日志接口。
 */
public interface LoggerFactory {
    /**
     * 返回日志接口。
     * @param logTag 日志类名。
     * @return Logger
     */
    Logger getLogger(String logTag);
}
