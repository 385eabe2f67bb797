/*
 * Replacement for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which no registry here serves: it
 * runs the same arguments through the machine's ffmpeg program (Debian package ffmpeg).
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
