package com.hihonor.appgallery.log;

import java.util.List;

/**
 * Logging configuration: the nodes lines go to, the lowest level written, and where and how log
 * files are kept.
 */
public abstract class LogParam {
    public abstract String dump();

    public abstract List<LogNode> getLogNodeList();

    public abstract int getLevel();

    public abstract boolean isTraceStack();

    public abstract boolean isBuildLogLine();

    public abstract String getLogDir();

    public abstract String getFilePrefix();

    public abstract int getFileSize();

    public abstract int getFileCount();

    /**
     * Builds a LogParam.
     */
    public abstract static class Builder {
        public abstract LogParam build();

        public abstract Builder addLogNode(LogNode node);

        public abstract Builder setLevel(int level);

        public abstract Builder setTraceStack(boolean trace);

        public abstract Builder setBuildLogLine(boolean isBuildLogLine);

        public abstract Builder setLogDir(String dir);

        public abstract Builder setFilePrefix(String prefix);

        public abstract Builder setFileSize(int size);

        public abstract Builder setFileCount(int count);
    }
}
