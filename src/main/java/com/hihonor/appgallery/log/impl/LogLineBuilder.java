/*
 * Formats one log line: the constructor records the time, process id, thread id and a source file
 * and line from the current stack, p calls add message parts to a private buffer, and head, body
 * or toString render the result. head gives the bracketed prefix, body gives a space plus the
 * buffered text, and toString joins both, so an instance is filled first and rendered afterwards.
 */
package com.hihonor.appgallery.log.impl;

import android.util.Log;

import com.hihonor.appgallery.log.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogLineBuilder {
    private String module_ = null;
    private String tag_ = "";
    private String filename_;
    private int linenum_;
    private int level_ = 0;
    private long time_ = 0;
    private int pid_;
    private long threadId_ = 0;
    private final StringBuilder buffer_ = new StringBuilder();
    private int methodOffset_ = 0;

    /**
     * methodOffset indexes the current thread's stack trace from the top, so the caller passes the
     * depth of the frame to report; if the stack is shorter, filename_ stays null and linenum_ 0
     * and the head ends in null:0. A null tag stays the empty string.
     */
    public LogLineBuilder(int methodOffset, String module, int level, String tag) {
        this.methodOffset_ = methodOffset;
        this.module_ = module;
        this.level_ = level;
        if (tag != null) tag_ = tag;

        this.build();
    }

    private LogLineBuilder build() {
        this.time_ = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        this.threadId_ = thread.getId();
        this.pid_ = android.os.Process.myPid();
        StackTraceElement[] traceElements = thread.getStackTrace();
        if (traceElements.length > methodOffset_) {
            StackTraceElement traceElement = traceElements[methodOffset_];
            this.filename_ = traceElement.getFileName();
            this.linenum_ = traceElement.getLineNumber();
        }
        return this;
    }

    public <T> LogLineBuilder p(T msg) {
        buffer_.append(msg);
        return this;
    }

    /**
     * A Throwable argument picks this overload over the generic one; null adds nothing, otherwise
     * a newline and the full stack trace follow the message.
     */
    public LogLineBuilder p(Throwable tr) {
        if (tr != null) {
            p('\n').p(android.util.Log.getStackTraceString(tr));
        }
        return this;
    }

    public String head() {
        StringBuilder buffer = new StringBuilder();
        this.head(buffer);
        return buffer.toString();
    }

    private StringBuilder head(StringBuilder sb) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        sb.append('[')
                .append(sdf.format(this.time_));
        String levelStr = LogLevel.priorityToString(level_);
        sb.append(' ').append(levelStr)
                .append('/').append(this.module_)
                .append('/').append(this.tag_)
                .append(' ').append(this.pid_).append(':').append(this.threadId_)
                .append(' ').append(this.filename_).append(':').append(this.linenum_)
                .append(']');
        return sb;
    }

    public String body() {
        StringBuilder buffer = new StringBuilder();
        this.body(buffer);
        return buffer.toString();
    }

    private StringBuilder body(StringBuilder sb) {
        return sb.append(' ').append(this.buffer_.toString());
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        this.head(buffer);
        this.body(buffer);
        return buffer.toString();
    }
}
