/*
 * Replacement for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which no registry here serves: it
 * runs the same arguments through the machine's ffmpeg program (Debian package ffmpeg).
 */
package com.arthenica.mobileffmpeg;

/**
 * One progress report of a running execution.
 */
public class Statistics {
    private final long executionId;
    private final int time;

    public Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    /**
     * Milliseconds of output written so far.
     */
    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Statistics{executionId=" + executionId + ", time=" + time + "}";
    }
}
