package com.hihonor.intelligent.logger;

/**
 * 返回日志接口工厂。
 */
public class LoggerFactoryImpl {
    /**
     * 日志接口。
     */
    private static LoggerFactory loggerFactory;

    /**
     * 私有构造函数。
     */
    private LoggerFactoryImpl() {
    }

    /**
     * 设置日志接口工厂。
     * @param loggerFactory 日志接口工厂。
     */
    public static void setLoggerFactory(LoggerFactory loggerFactory) {
        // Replaces the factory for later getLogger calls only; loggers already returned keep
        // working as they are.
        LoggerFactoryImpl.loggerFactory = loggerFactory;
    }

    /**
     * 获取日志接口。
     * @param clazz 日志类类型。
     * @return Logger
     */
    public static Logger getLogger(Class clazz) {
        // Until setLoggerFactory is called, each call returns a new EmptyLogger, so logging before
        // setup never throws.
        if (loggerFactory == null) {
            return new EmptyLogger();
        } else {
            // The tag is the simple class name, without the package.
            return loggerFactory.getLogger(clazz.getSimpleName());
        }
    }

    /**
     * 获取日志接口。
     * @param logTag 日志类名。
     * @return Logger
     */
    public static Logger getLogger(String logTag) {
        if (loggerFactory == null) {
            return new EmptyLogger();
        } else {
            return loggerFactory.getLogger(logTag);
        }
    }
}
