/*
 * Replacement for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which no registry here serves: it
 * runs the same arguments through the machine's ffmpeg program (Debian package ffmpeg).
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong(3000);
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    /**
     * Starts ffmpeg with the arguments in a background process and returns at once; the callback
     * gets ffmpeg's exit code on the main thread when it ends.
     */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(executionId, arguments);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        }).start();
        return executionId;
    }

    /**
     * Runs ffmpeg and feeds each progress report ("time=hh:mm:ss.xx") to the statistics callback.
     */
    private static int execute(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        command.addAll(Arrays.asList(arguments));
        try {
            // Runs the machine's ffmpeg, which must be on the PATH, and gives 1 if it cannot
            // start. The library carries its own ffmpeg.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream output = process.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = output.read()) != -1) {
                // ffmpeg ends its progress lines with a carriage return
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher time = TIME.matcher(line);
                if (time.find()) {
                    int hundredths = Integer.parseInt((time.group(4) + "00").substring(0, 2));
                    long millis = ((Long.parseLong(time.group(1)) * 60 + Long.parseLong(time.group(2))) * 60
                            + Long.parseLong(time.group(3))) * 1000 + hundredths * 10L;
                    Config.statisticsReceived(new Statistics(executionId, (int) millis));
                }
                line.setLength(0);
            }
            return process.waitFor();
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 1;
        }
    }
}
