/*
 * Holds logging settings with defaults (INFO level, no stack tracing, log-line building on, 2 MiB
 * files, 10 files) and a builder that checks some values before storing them. BuilderImpl owns one
 * LogParamImpl and its setters write straight into it, so build returns that same object every
 * time and later setter calls still change it. Rejected values are ignored without notice and keep
 * whatever was set before.
 */
package com.hihonor.appgallery.log.impl;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;

import java.util.ArrayList;
import java.util.List;

public class LogParamImpl extends LogParam {
    private List<LogNode> mLogNodeList;
    private int mLevel = Log.INFO;
    private boolean mIsTraceStack = false;
    private boolean mIsBuildLogLine = true;
    private String mLogDir = "/FilesDir/Log";
    private String mFilePrefix = "Log";
    private int mFileSize = 2 * 1024 * 1024;
    private int mFileCount = 10;

    LogParamImpl() {
        this.mLogNodeList = new ArrayList<>();
    }

    @Override
    public String dump() {
        return "LogParam: {" +
                "  Level: " + this.mLevel + "\n" +
                "  IsTraceStack: " + this.mIsTraceStack + "\n" +
                "  LogNodeList(Size): " + this.mLogNodeList.size() + "\n" +
                "  LogDir: " + this.mLogDir + "\n" +
                "  FilePrefix: " + this.mFilePrefix + "\n" +
                "  FileSize: " + this.mFileSize + "\n" +
                "  FileCount: " + this.mFileCount + "\n" +
                "}";
    }

    @Override
    public List<LogNode> getLogNodeList() {
        // Returns the live list, so callers can change which nodes this object holds.
        return this.mLogNodeList;
    }

    @Override
    public int getLevel() {
        return this.mLevel;
    }

    @Override
    public boolean isTraceStack() {
        return this.mIsTraceStack;
    }

    @Override
    public boolean isBuildLogLine() {
        return this.mIsBuildLogLine;
    }

    @Override
    public String getLogDir() {
        return this.mLogDir;
    }

    @Override
    public String getFilePrefix() {
        return this.mFilePrefix;
    }

    @Override
    public int getFileSize() {
        return this.mFileSize;
    }

    @Override
    public int getFileCount() {
        return this.mFileCount;
    }

    public static final class BuilderImpl extends Builder {
        private LogParamImpl mLogParamImpl = new LogParamImpl();

        public BuilderImpl() {
        }

        @Override
        public LogParamImpl build() {
            return this.mLogParamImpl;
        }

        @Override
        public Builder addLogNode(LogNode node) {
            this.mLogParamImpl.mLogNodeList.add(node);
            return this;
        }

        @Override
        public Builder setLevel(int level) {
            // Accepts only Log.VERBOSE through Log.ERROR (2 to 6), so Log.ASSERT (7) or any other
            // value leaves the level unchanged.
            if (level >= Log.VERBOSE && level <= Log.ERROR) {
                this.mLogParamImpl.mLevel = level;
            }
            return this;
        }

        @Override
        public Builder setTraceStack(boolean trace) {
            this.mLogParamImpl.mIsTraceStack = trace;
            return this;
        }

        @Override
        public Builder setBuildLogLine(boolean isBuildLogLine) {
            this.mLogParamImpl.mIsBuildLogLine = isBuildLogLine;
            return this;
        }

        @Override
        public Builder setLogDir(String dir) {
            // Stored without any check, null included.
            this.mLogParamImpl.mLogDir = dir;
            return this;
        }

        @Override
        public Builder setFilePrefix(String prefix) {
            // 只接受由字母、数字和下划线组成的非空前缀
            if (!TextUtils.isEmpty(prefix) && prefix.matches("[a-zA-Z0-9_]{1,32}")) {
                this.mLogParamImpl.mFilePrefix = prefix;
            }

            return this;
        }

        @Override
        public Builder setFileSize(int size) {
            // Both bounds are exclusive: 1 to 10,485,759 bytes are taken, while 0 or exactly 10 *
            // 1024 * 1024 keeps the previous size.
            if (size > 0 && size < 10 * 1024 * 1024) {
                this.mLogParamImpl.mFileSize = size;
            }
            return this;
        }

        @Override
        public Builder setFileCount(int count) {
            // Accepts 1 to 49; 50 or a non-positive count is ignored.
            if (count > 0 && count < 50) {
                this.mLogParamImpl.mFileCount = count;
            }
            return this;
        }
    }
}
