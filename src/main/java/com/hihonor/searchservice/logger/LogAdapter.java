package com.hihonor.searchservice.logger;

/**
 * Where DSLog writes its lines.
 */
public interface LogAdapter {
    void log(int priority, String tag, String msg);
}
