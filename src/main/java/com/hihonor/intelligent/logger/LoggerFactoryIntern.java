package com.hihonor.intelligent.logger;

/**
 * 返回日志接口工厂具体实现。
 */
public class LoggerFactoryIntern implements LoggerFactory {
    /**
     * 返回日志接口LoggerIntern。
     * @param logTag 日志类名。
     * @return Logger
     */
    public Logger getLogger(String logTag) {
        // Every tag gets the "VoiceCloud|" prefix, so tag "Foo" becomes "VoiceCloud|Foo".
        return new LoggerIntern("VoiceCloud|" + logTag);
    }
}
