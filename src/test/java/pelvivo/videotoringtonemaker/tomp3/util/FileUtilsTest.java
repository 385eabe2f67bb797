/*
 * Checks two FileUtils helpers: the numbered MP3 name given to a video's conversion, and the text
 * form of a duration in milliseconds.
 */
package pelvivo.videotoringtonemaker.tomp3.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;

import pelvivo.videotoringtonemaker.AppTest;

public class FileUtilsTest extends AppTest {

    @Test
    public void targetNameTakesTheFirstFreeNumberForThatVideo() throws Exception {
        File folder = new File(music(), "VideotoMP3/music");
        folder.mkdirs();
        new File(folder, "mp3-000-clip.mp3").createNewFile();
        new File(folder, "mp3-001-clip.mp3").createNewFile();
        new File(folder, "mp3-002-otherclip.mp3").createNewFile();

        // clip already has files numbered 000 and 001, so it gets 002. The 002 used by otherclip
        // does not count against it. walk has no files yet, so it starts at 000.
        assertEquals(new File(folder, "mp3-002-clip.mp3").getPath(), FileUtils.getTargetFileName("/videos/clip.mp4"));
        assertEquals(new File(folder, "mp3-000-walk.mp3").getPath(), FileUtils.getTargetFileName("/videos/walk.mp4"));
    }

    @Test
    public void durationsShowMinutesAndSeconds() {
        assertEquals("0:05", FileUtils.convertDuration(5000));
        assertEquals("1:05", FileUtils.convertDuration(65000));
        // 3725000 ms is 1 h 2 min 5 s; once hours are shown, the minutes stay unpadded while the
        // seconds keep two digits.
        assertEquals("1:2:05", FileUtils.convertDuration(3725000));
    }
}
