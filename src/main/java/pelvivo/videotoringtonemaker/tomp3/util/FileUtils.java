/*
 * Builds output paths for converted audio in the public Music directory's VideotoMP3/music folder,
 * and turns MediaStore cursor values into display strings. getTargetFileName scans that folder for
 * earlier outputs of the same source and picks the first free numbered name. getTime reads a
 * duration column and hands it to convertDuration, which formats milliseconds as minutes and
 * seconds, adding hours when there are any.
 */
package pelvivo.videotoringtonemaker.tomp3.util;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    /**
     * Returns the folder path joined with mp3-NNN-base.mp3, where base is the source name without
     * its extension and NNN is the lowest three-digit counter not yet taken. For example,
     * /x/song.wav with mp3-000-song.mp3 already present yields .../mp3-001-song.mp3. The source
     * file name needs a dot, because the extension is cut at its last one.
     */
    public static String getTargetFileName(String audioPath) {
        List list = Arrays.asList(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/VideotoMP3/music").getAbsoluteFile().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Keeps only names with the mp3- prefix that end in the same base plus .mp3, so
                // the contains check below compares against this source's outputs alone.
                if (filename != null && filename.startsWith("mp3-")) {
                    final String audioname = new File(audioPath).getAbsoluteFile().getName();
                    return filename.endsWith(audioname.substring(0, audioname.lastIndexOf(".")) + ".mp3");
                }
                return false;
            }
        }));
        String audioname = new File(audioPath).getAbsoluteFile().getName();
        int count = 0;
        String fileName;
        boolean contain;
        // The loop runs at least once, so with no earlier outputs the counter 0 gives
        // mp3-000-base.mp3.
        do {
            fileName = "mp3-" + String.format("%03d",
                    count) + "-" + audioname.substring(0, audioname.lastIndexOf(".")) + ".mp3";
            ++count;
            contain = list.contains("mp3-" + String.format("%03d",
                    count - 1) + "-" + audioname.substring(0, audioname.lastIndexOf(".")) + ".mp3");
        } while (contain);
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/VideotoMP3/music", fileName).getPath();
    }
    /**
     * Returns the row's _ID as a decimal string, which callers use to build a content Uri.
     */
    public static String getLong(Cursor cursor) {
        return "" + cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails._ID));
    }

    /**
     * The row's duration column, in milliseconds, formatted by convertDuration.
     */
    public static String getTime(Cursor cursor, String column) {
        return convertDuration(cursor.getLong(cursor.getColumnIndexOrThrow(column)));
    }


    /**
     * Worked example: 3,725,000 ms gives 1 hour, 2 minutes and 5,000 ms left over, padded to
     * 05000, so the result is 1:2:05. 65,000 ms gives 1:05 with no hour part.
     */
    public static String convertDuration(long duration) {
        String hours = null, min = null, sec = null;

        try {
            long HOURS = (duration / (3600 * 1000));
            if (HOURS > 0) {
                hours = String.valueOf(HOURS);
            }

            long MINUTES = (duration - HOURS * 3600 * 1000) / (60 * 1000);
            if (String.valueOf(MINUTES).equals(0)) {
                min = "00";
            } else {
                min = String.valueOf(MINUTES);
            }

            long SECONDS = duration - (HOURS * 3600 * 1000) - (MINUTES * 60 * 1000);
            // remaining milliseconds padded to five digits, so the first two are the seconds
            String MILISECONDS = String.format("%05d", SECONDS);
            if (MILISECONDS.length() >= 2) {
                sec = MILISECONDS.substring(0, 2);
            } else {
                sec = "00";
            }

            if (HOURS > 0) {
                return hours + ":" + min + ":" + sec;
            } else {
                return min + ":" + sec;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
