package pelvivo.videotoringtonemaker.tomp3.tabbar;

import android.graphics.Bitmap;

/**
 * Hands the thumbnail of the file being edited on to the ringtone editor; null when none was found.
 */
public class Universal {
    /**
     * Static, so it outlives the activities and keeps the last thumbnail until replaced.
     */
    public static Bitmap Ringtone_Bitmap;
}
