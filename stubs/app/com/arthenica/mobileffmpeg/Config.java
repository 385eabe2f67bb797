/*
 * Replacement for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which no registry here serves: it
 * runs the same arguments through the machine's ffmpeg program (Debian package ffmpeg).
 */
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;

    private static volatile StatisticsCallback statisticsCallback;

    /**
     * Forgets the progress of earlier executions; this replacement keeps none between reports.
     */
    public static void resetStatistics() {
    }

    /**
     * The callback that gets each progress report from now on, on the thread that reads ffmpeg.
     */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static void statisticsReceived(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
