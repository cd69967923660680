/*
 * Appends log lines to <cacheDir>/logs/DM.log through one background thread. writeLogToFile
 * formats a line, queues it and starts or wakes LogThread. The thread drains the queue into a
 * BufferedWriter, rotates the file past its size limit, then waits on lock. The queue, writer and
 * logFile are shared through lock, which also carries the wake-ups.
 */
package com.hihonor.devicemanager.utils;

import android.os.Process;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * log writer
 */
public class LogWriter {

    private static final String TAG = "LogWriter";

    /**
     * This is the rotation threshold: 3 * 1024 * 1024 = 3145728 bytes. It is checked once per
     * drain, so a file can grow past it by one batch.
     */
    private static final int LOG_FILE_MAX_SIZE = 3 * 1024 * 1024;

    private static final String LOG_FILE_DIR = "logs";

    /**
     * If more than 128 lines are queued when the writer is reopened, all of them are discarded
     * rather than written.
     */
    private static final int MAX_CACHE_SIZE = 128;

    private static final SparseArray<String> sDegreeLabel = new SparseArray<>();

    private final String cacheDir;

    private final Queue<String> queLogs = new ConcurrentLinkedQueue<>();

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    private final Object lock = new Object();

    private File logFile;

    private BufferedWriter bufferedWriter;

    private LogThread logThread;

    static {
        sDegreeLabel.put(Log.VERBOSE, "V");
        sDegreeLabel.put(Log.DEBUG, "D");
        sDegreeLabel.put(Log.INFO, "I");
        sDegreeLabel.put(Log.WARN, "W");
        sDegreeLabel.put(Log.ERROR, "E");
    }

    public LogWriter(String cacheDir) {
        this.cacheDir = cacheDir;
        this.logFile = createLogFile();
    }

    public void writeLogToFile(int degree, String tag, String em) {
        String time;
        // SimpleDateFormat is not thread-safe, so calls from several threads are serialized on the
        // formatter.
        synchronized (format) {
            time = format.format(Calendar.getInstance().getTime());
        }
        // Each line holds the time, pid, tid and a one-letter level, then "/DMLog: [tag] message".
        // A level missing from sDegreeLabel prints as "null".
        String logContent = time
                + ' '
                + Process.myPid()
                + ' '
                + Process.myTid()
                + ' '
                + sDegreeLabel.get(degree)
                + "/DMLog: [" + tag + "] " + em;
        synchronized (lock) {
            queLogs.add(logContent);
        }
        if (logThread == null) {
            logThread = new LogThread();
            logThread.start();
        } else {
            synchronized (lock) {
                if (logThread != null) {
                    // Wakes LogThread from lock.wait() so it drains the newly queued line. The
                    // notify is only delivered while the thread is waiting, because it holds lock
                    // at all other times.
                    lock.notifyAll();
                }
            }
        }
    }

    private String getLogDir() {
        String logDir = cacheDir + File.separatorChar + LOG_FILE_DIR;
        File logDirFile = new File(logDir + File.separatorChar);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }
        return logDir;
    }

    private File createLogFile() {
        String dmLogFilePath = getLogDir();
        return new File(dmLogFilePath, "DM.log");
    }

    private void initWriter() {
        synchronized (lock) {
            if (queLogs.size() > MAX_CACHE_SIZE) {
                queLogs.clear();
            }
            closeSteam();
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                closeSteam();
            }
        }
    }

    private void closeSteam() {
        synchronized (lock) {
            if (bufferedWriter == null) {
                return;
            }
            try {
                bufferedWriter.close();
                bufferedWriter = null;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    private class LogThread extends Thread {
        @Override
        public void start() {
            // Opens the writer before the thread runs, so the first drain has a stream.
            initWriter();
            super.start();
        }

        @Override
        public void run() {
            // The lock is held for the whole loop and released only inside wait(), so callers
            // queueing a line block until the current drain finishes.
            synchronized (lock) {
                String logContent;
                while (true) {
                    long fileLength = logFile.length();
                    if (fileLength >= LOG_FILE_MAX_SIZE) {
                        Log.d(TAG, "new log file!");
                        File fileBackup = new File(logFile.getParent(), "DM_backup.log");
                        logFile.renameTo(fileBackup);
                        logFile = createLogFile();
                        initWriter();
                    } else if (0 == fileLength) {
                        initWriter();
                    }
                    if (bufferedWriter != null) {
                        while ((logContent = queLogs.poll()) != null) {
                            try {
                                bufferedWriter.write(logContent);
                                bufferedWriter.newLine();
                                bufferedWriter.flush();
                            } catch (IOException e) {
                                Log.e(TAG, e.getMessage());
                                // The failed line was already polled, so it is lost, and the
                                // stream is reopened for the rest.
                                initWriter();
                            } catch (Exception e) {
                                // write others err
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }
                    try {
                        // now to sleep
                        lock.wait();
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }

        @Deprecated
        public void destroy() {
            closeSteam();
        }
    }
}
