package com.hihonor.magicvoice.selectreader.report;

/**
 * Static, process-wide report context holding the last value each setter wrote, with no
 * synchronisation. An empty ttsApp makes ReportUtils.reportTtsStart skip its report.
 */
public class DataUtils {
    private static String scene = ReportParams.ReadState.FULL_READ;

    private static int singleTextLength;

    private static long nodeDuration;

    private static String ttsApp = "";

    private DataUtils() {
        // empty
    }

    public static String getTtsApp() {
        return ttsApp;
    }

    public static void setTtsApp(String ttsApp) {
        DataUtils.ttsApp = ttsApp;
    }

    public static String getScene() {
        return scene;
    }

    public static void setScene(String scene) {
        DataUtils.scene = scene;
    }

    public static long getNodeDuration() {
        return nodeDuration;
    }

    public static void setNodeDuration(long nodeDuration) {
        DataUtils.nodeDuration = nodeDuration;
    }

    public static int getSingleTextLength() {
        return singleTextLength;
    }

    public static void setSingleTextLength(int singleTextLength) {
        DataUtils.singleTextLength = singleTextLength;
    }
}
