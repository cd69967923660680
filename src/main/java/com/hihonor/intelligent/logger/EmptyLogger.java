package com.hihonor.intelligent.logger;

/**
 * Logger used until the host sets a LoggerFactory: it drops everything.
 */
public class EmptyLogger implements Logger {
    @Override
    public void debug(String message) {
    }

    @Override
    public void warn(String message) {
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void error(String message) {
    }
}
